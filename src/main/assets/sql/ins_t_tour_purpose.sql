INSERT INTO t_tour_purpose (tour_purpose_id, tour_purpose_jp, tour_purpose_en, tour_purpose_kr, tour_purpose_cht, tour_purpose_ch, sort_flg) VALUES ('01', '観光', 'Sightseeing', '관광', '觀光', '观光', 1);
INSERT INTO t_tour_purpose (tour_purpose_id, tour_purpose_jp, tour_purpose_en, tour_purpose_kr, tour_purpose_cht, tour_purpose_ch, sort_flg) VALUES ('02', 'ショッピング', 'Shopping', '쇼핑', '購物', '购物', 2);
INSERT INTO t_tour_purpose (tour_purpose_id, tour_purpose_jp, tour_purpose_en, tour_purpose_kr, tour_purpose_cht, tour_purpose_ch, sort_flg) VALUES ('03', 'グルメ', 'Food', '음식', '美食', '美食', 3);
INSERT INTO t_tour_purpose (tour_purpose_id, tour_purpose_jp, tour_purpose_en, tour_purpose_kr, tour_purpose_cht, tour_purpose_ch, sort_flg) VALUES ('04', 'ビジネス', 'Business', '비즈니스', '商務', '商务', 4);
INSERT INTO t_tour_purpose (tour_purpose_id, tour_purpose_jp, tour_purpose_en, tour_purpose_kr, tour_purpose_cht, tour_purpose_ch, sort_flg) VALUES ('99', 'その他', 'Other', '기타', '其他', '其他', 5);
