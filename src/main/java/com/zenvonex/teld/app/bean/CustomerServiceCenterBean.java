/*
 * Carries one customer-service section: a title, an image resource id and its list of
 * question/answer pairs. It plugs into the multi-type adapter through getViewType.
 */
package com.zenvonex.teld.app.bean;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.multitype.MultiTypeItem;

import java.util.List;

/**
 * 客服中心实体
 */
public class CustomerServiceCenterBean implements MultiTypeItem {
    private String title;
    private int image;
    private List<QABean> QA;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<QABean> getQA() {
        return QA;
    }

    public void setQA(List<QABean> QA) {
        this.QA = QA;
    }

    /**
     * Returns a layout resource id as the view type, so every instance of this class is drawn with
     * the same item layout.
     */
    @Override
    public int getViewType() {
        return R.layout.adapter_item_customer_service;
    }

    public int getImage() {
        return image;
    }

    /**
     * The setter name does not match the getter: image is read with getImage and written with
     * setImageRes, and stays 0 until set.
     */
    public void setImageRes(int imageRes) {
        this.image = imageRes;
    }

    public static class QABean {
        private String Q;
        private String A;

        public String getQ() {
            return Q;
        }

        public void setQ(String q) {
            Q = q;
        }

        public String getA() {
            return A;
        }

        public void setA(String a) {
            A = a;
        }
    }
}
