package jp.co.fenrenix.com.osaka_amazing_pass.beans;

/**
 * PDFガイドの一件: its t_setting key (set_name), browse type, display name and download URL.
 */
public class PDFItem {

    private String key;
    private int type;
    private String name;
    private String url;

    public PDFItem(String key, int type, String name, String url) {
        this.key = key;
        this.type = type;
        this.name = name;
        this.url = url;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
