package jp.co.fenrenix.com.osaka_amazing_pass.beans;

/**
 * class : BaseItem
 * List item base class.
 */
public abstract class BaseItem {

    /**
     * Each subclass maps these four getters onto its own db columns.
     */
    public abstract String getNo();
    
    public abstract String getTitle();
    
    public abstract String getThumbnail();
    
    public abstract String getDetail();
}
