INSERT INTO t_country (country_id, country_name, country_short_name, sort_flg) VALUES ('JPN', 'Japan', 'JP', 1);
INSERT INTO t_country (country_id, country_name, country_short_name, sort_flg) VALUES ('KOR', 'Korea', 'KR', 2);
INSERT INTO t_country (country_id, country_name, country_short_name, sort_flg) VALUES ('TWN', 'Taiwan', 'TW', 3);
INSERT INTO t_country (country_id, country_name, country_short_name, sort_flg) VALUES ('CHN', 'China', 'CN', 4);
INSERT INTO t_country (country_id, country_name, country_short_name, sort_flg) VALUES ('HKG', 'Hong Kong', 'HK', 5);
INSERT INTO t_country (country_id, country_name, country_short_name, sort_flg) VALUES ('USA', 'United States', 'US', 6);
INSERT INTO t_country (country_id, country_name, country_short_name, sort_flg) VALUES ('GBR', 'United Kingdom', 'GB', 7);
INSERT INTO t_country (country_id, country_name, country_short_name, sort_flg) VALUES ('OTH', 'Other', 'OT', 99);
