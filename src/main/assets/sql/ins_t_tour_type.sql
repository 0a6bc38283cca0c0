INSERT INTO t_tour_type (tour_type_id, tour_type_jp, tour_type_en, tour_type_kr, tour_type_cht, tour_type_ch, sort_flg) VALUES ('01', '一人旅', 'Solo', '혼자', '獨自旅行', '独自旅行', 1);
INSERT INTO t_tour_type (tour_type_id, tour_type_jp, tour_type_en, tour_type_kr, tour_type_cht, tour_type_ch, sort_flg) VALUES ('02', '家族', 'Family', '가족', '家人', '家人', 2);
INSERT INTO t_tour_type (tour_type_id, tour_type_jp, tour_type_en, tour_type_kr, tour_type_cht, tour_type_ch, sort_flg) VALUES ('03', '友人', 'Friends', '친구', '朋友', '朋友', 3);
INSERT INTO t_tour_type (tour_type_id, tour_type_jp, tour_type_en, tour_type_kr, tour_type_cht, tour_type_ch, sort_flg) VALUES ('04', '団体', 'Group', '단체', '團體', '团体', 4);
INSERT INTO t_tour_type (tour_type_id, tour_type_jp, tour_type_en, tour_type_kr, tour_type_cht, tour_type_ch, sort_flg) VALUES ('99', 'その他', 'Other', '기타', '其他', '其他', 5);
