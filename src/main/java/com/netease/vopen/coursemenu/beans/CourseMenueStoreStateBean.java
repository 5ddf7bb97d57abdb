/*
 * Carries a key, an int id and an int store flag for a play and for a movie, as plain getter and
 * setter pairs. Nothing in the class checks the values or links them together.
 */
package com.netease.vopen.coursemenu.beans;

public class CourseMenueStoreStateBean {

    private String playKey;
    private  String movieKey;
    private int playId;
    private int movieId;
    /**
     * The flags are kept as ints with no range enforced here, so callers decide what each value
     * means.
     */
    private int isStorePlay;
    private int isStoreMovie;

    public String getPlayKey() {
        return playKey;
    }

    public void setPlayKey(String playKey) {
        this.playKey = playKey;
    }

    public String getMovieKey() {
        return movieKey;
    }

    public void setMovieKey(String movieKey) {
        this.movieKey = movieKey;
    }

    public int getPlayId() {
        return playId;
    }

    public void setPlayId(int playId) {
        this.playId = playId;
    }

    public int getMovieId() {
        return movieId;
    }

    public void setMovieId(int movieId) {
        this.movieId = movieId;
    }

    public int getIsStorePlay() {
        return isStorePlay;
    }

    public void setIsStorePlay(int isStorePlay) {
        this.isStorePlay = isStorePlay;
    }

    public int getIsStoreMovie() {
        return isStoreMovie;
    }

    public void setIsStoreMovie(int isStoreMovie) {
        this.isStoreMovie = isStoreMovie;
    }
}
