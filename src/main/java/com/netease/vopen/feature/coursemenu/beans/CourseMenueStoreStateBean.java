/*
 * Holds two int store flags, one for play and one for movie, each with a getter and setter. Four
 * key and id fields are marked deprecated along with their accessors. None of the setters check
 * their values.
 */
package com.netease.vopen.feature.coursemenu.beans;

public class CourseMenueStoreStateBean {

    /**
     * The compiler warns on any use of these four deprecated fields' accessors. Only the two flags
     * below stay undeprecated.
     */
    @Deprecated
    private String playKey;
    @Deprecated
    private String movieKey;
    @Deprecated
    private int playId;
    @Deprecated
    private int movieId;
    /**
     * Kept as int, not boolean, so the setters accept any integer unchanged.
     */
    private int isStorePlay;
    private int isStoreMovie;

    /**
     * 不使用
     */
    @Deprecated
    public String getPlayKey() {
        return playKey;
    }

    /**
     * 不使用
     */
    @Deprecated
    public void setPlayKey(String playKey) {
        this.playKey = playKey;
    }

    /**
     * 不使用
     */
    @Deprecated
    public String getMovieKey() {
        return movieKey;
    }

    /**
     * 不使用
     */
    @Deprecated
    public void setMovieKey(String movieKey) {
        this.movieKey = movieKey;
    }

    @Deprecated
    public int getPlayId() {
        return playId;
    }

    @Deprecated
    public void setPlayId(int playId) {
        this.playId = playId;
    }

    @Deprecated
    public int getMovieId() {
        return movieId;
    }

    @Deprecated
    public void setMovieId(int movieId) {
        this.movieId = movieId;
    }

    /**
     * Returns exactly what setIsStorePlay last stored, or 0 if it was never set.
     */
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
