/*
 * Holds one news item as an xUtils row, with all content fields as strings. The key is a generated
 * int, so it says nothing about the item and changes when the table is refilled.
 */
package com.zenvonex.teld.app.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A news item of the home page, cached by xUtils (the table is dropped and refilled on each load).
 */
@Table(name = "NewsDynamicModel")
public class NewsDynamicModel {

    /**
     * autoGen is true, so the database assigns this value on insert. No getter or setter exposes
     * it here.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "title")
    private String title;
    @Column(name = "imageUrl")
    private String imageUrl;
    @Column(name = "newsFrom")
    private String newsFrom;
    @Column(name = "releaseDate")
    private String releaseDate;
    @Column(name = "url")
    private String url;
    /**
     * The column is named abstract, which is a Java keyword, so the field has another name and
     * getAbstract/setAbstract map to it. Keep the column name and the accessors in step when
     * renaming.
     */
    @Column(name = "abstract")
    private String abstractText;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getNewsFrom() {
        return newsFrom;
    }

    public void setNewsFrom(String newsFrom) {
        this.newsFrom = newsFrom;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAbstract() {
        return abstractText;
    }

    public void setAbstract(String abstractText) {
        this.abstractText = abstractText;
    }
}
