/*
 * Serializable change set for an application's images: applyID plus one list of images to delete
 * and one of images to add.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 编辑电桩申请图片
 */

public class EditImageModel implements Serializable {

    private static final long serialVersionUID = -2828319055542908831L;
    private String applyID;
    /**
     * Both lists start empty rather than null, and the getters return the stored list itself, so
     * callers add entries in place. Only a setter given null makes a getter return null.
     */
    private List<String> deleteImgs = new ArrayList<>();
    private List<String> addImgs = new ArrayList<>();

    public String getApplyID() {
        return applyID;
    }

    public void setApplyID(String applyID) {
        this.applyID = applyID;
    }

    public List<String> getDeleteImgs() {
        return deleteImgs;
    }

    public void setDeleteImgs(List<String> deleteImgs) {
        this.deleteImgs = deleteImgs;
    }

    public List<String> getAddImgs() {
        return addImgs;
    }

    public void setAddImgs(List<String> addImgs) {
        this.addImgs = addImgs;
    }

}
