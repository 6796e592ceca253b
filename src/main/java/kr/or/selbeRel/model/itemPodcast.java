/*
 * Podcast episode holder with public fields and getters, filled through its single constructor.
 */
package kr.or.selbeRel.model;

public class itemPodcast {

    public String title;
    public String description;
    public String regDate;
    public String playtime;
    public String urlImg;
    public String urlPlay;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPlaytime() {
        return playtime;
    }

    public String getRegDate() {
        return regDate;
    }

    public String getUrlImg() {
        return urlImg;
    }

    public String getUrlPlay() {
        return urlPlay;
    }

    /**
     * Arguments run title, description, playtime, regDate, urlPlay; urlImg is not among them, so
     * getUrlImg returns null unless the public field is assigned afterwards.
     */
    public itemPodcast(String title, String description, String playtime, String regDate, String urlPlay) {
        super();
        this.title        = title;
        this.description  = description;
        this.playtime     = playtime;
        this.regDate      = regDate;
        this.urlPlay      = urlPlay;
    }

}
