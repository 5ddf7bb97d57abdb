/*
 * Carries one model notification to observers: a result code in what, a second code in arg1, and
 * any payload objects in args.
 */
package com.netease.vopen.medal.ui.medalwall;

public class ChangeEvent {

    public int what = 0;
    public int arg1 = 0;
    public Object[] args = null;

    public ChangeEvent(int what, int arg1, Object... args) {
        this.what = what;
        this.arg1 = arg1;
        this.args = args;
    }

}
