/*
 * Holds one album photo's path and whether it is checked; both fields start as null and false.
 */
package com.ixdario.cn.activity.selectpic;

/**
 * 相册中的一张图片和它的选中状态
 */
public class PhotoBean {
    private String originalPath;
    private boolean checked;

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
