/*
 * Holds the values of one post in mutable fields with plain accessors: content, city, position,
 * theme, a single image string and a list of image strings.
 */
package com.zenvonex.teld.app.helper;

import java.util.ArrayList;
import java.util.List;

public class PublishDynamicHelper {
    private String Content;
    private String City;
    private String Position;
    /**
     * Separate from Imgbase; setting either leaves the other unchanged.
     */
    private String Img;
    private List<String> Imgbase;
    private String Theme;

    /**
     * The list is stored by reference, so changes the caller makes to paths later are visible
     * through getImgbase.
     */
    public PublishDynamicHelper(ArrayList<String> paths) {
        this.Imgbase = paths;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String City) {
        this.City = City;
    }

    public String getPosition() {
        return Position;
    }

    public void setPosition(String Position) {
        this.Position = Position;
    }

    public String getImg() {
        return Img;
    }

    public void setImg(String Img) {
        this.Img = Img;
    }

    public List<String> getImgbase() {
        return Imgbase;
    }

    public void setImgbase(List<String> Imgbase) {
        this.Imgbase = Imgbase;
    }

    public String getTheme() {
        return Theme;
    }

    public void setTheme(String theme) {
        Theme = theme;
    }
}
