INSERT INTO t_sex (sex_id, sex_name_jp, sex_name_en, sex_name_kr, sex_name_cht, sex_name_ch, sort_flg) VALUES ('01', '男性', 'Male', '남성', '男性', '男性', 1);
INSERT INTO t_sex (sex_id, sex_name_jp, sex_name_en, sex_name_kr, sex_name_cht, sex_name_ch, sort_flg) VALUES ('02', '女性', 'Female', '여성', '女性', '女性', 2);
INSERT INTO t_sex (sex_id, sex_name_jp, sex_name_en, sex_name_kr, sex_name_cht, sex_name_ch, sort_flg) VALUES ('99', 'その他', 'Other', '기타', '其他', '其他', 3);
