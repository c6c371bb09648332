/*
 * Groups a comment list, a praise list and an ID string into one Serializable value, with plain
 * accessors and no logic.
 */
package com.zenvonex.teld.app.helper;

import com.zenvonex.teld.app.bean.DynamicPraiseListModel;
import com.zenvonex.teld.app.bean.DynamicReplyListModel;

import java.io.Serializable;
import java.util.List;

public class PlantDetailHelper implements Serializable {

    /**
     * Fixed so the stream ID does not change when the class is recompiled. Writing fails unless
     * the stored lists and their elements are serializable.
     */
    private static final long serialVersionUID = 7027479003091871126L;
    private List<DynamicReplyListModel> commentList;

    private List<DynamicPraiseListModel> praiseList;
    private String ID;

    public List<DynamicReplyListModel> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<DynamicReplyListModel> commentList) {
        this.commentList = commentList;
    }

    public List<DynamicPraiseListModel> getPraiseList() {
        return praiseList;
    }

    public void setPraiseList(List<DynamicPraiseListModel> praiseList) {
        this.praiseList = praiseList;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }


}
