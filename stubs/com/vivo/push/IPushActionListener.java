// Stand-in for the Vivo push action listener (vendor push service not available here).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
