/*
 * A bottom-aligned dialog whose window is stretched to fill the screen on every resume. It holds a
 * code input, a submit button and a cover view that dismisses the dialog when touched. Both the
 * button and the keyboard's Done action hand the `EditText` itself to the optional
 * `OnCodeSubmitListener`, which reads the code. After the views are set up, the field is cleared
 * and the soft keyboard is requested.
 */
package com.netease.mint.platform.hqgame.preheat;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.mint.platform.R;
import com.netease.mint.platform.view.BaseDialogFragment;

public class InviteCodeDialog extends BaseDialogFragment {

    @Override
    public void onResume() {
        // The window attributes are changed here rather than at creation, so the full-screen size
        // is applied again on every resume.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // The window fills the screen. This is set on every resume, before the superclass call.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    OnCodeSubmitListener listener;
    public void setListener(OnCodeSubmitListener listener){
        this.listener = listener;
    }

    private EditText codeEditText;
    @Override
    public void initView(View view) {
        codeEditText=(EditText) view.findViewById(R.Id.mint_hqgame_preheat_float_et);
        coverView = view.findViewById(R.Id.mint_cover);
        // The first touch event on the cover dismisses the dialog. Returning false leaves the
        // event unconsumed.
        coverView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });
        view.findViewById(R.Id.mint_hqgame_preheat_float_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    // The listener gets the input view rather than its text, so it can read,
                    // validate or clear the field itself.
                    listener.onSubmit(codeEditText);
                }
            }
        });


        codeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action submits and is consumed; other actions return false so the
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if(listener!=null){
                        listener.onSubmit(codeEditText);
                    }
                    return true;
                }
                return false;
            }
        });
        // Clears any earlier entry each time the view is built.
        codeEditText.setText("");
        // Posting with no delay runs `showKeyboard` after the current message, once the view has
        // been set up.
        codeEditText.postDelayed( new Runnable(){
            public void run(){
                showKeyboard();
            }
        },0);
    }

    private View coverView;

    @Override
    public int getLayoutId() {
        return R.Layout.mint_editwindow_layout;
    }

    /**
     * `toggleSoftInput` flips the keyboard's current state rather than forcing it open. Nothing
     * happens when the fragment has no activity.
     */
    private void showKeyboard() {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected int getGravity() {
        // Anchors the dialog to the bottom of the screen, near where the keyboard appears.
        return Gravity.BOTTOM;
    }

    /**
     * Receives the input field itself when the user submits a code.
     */
    public interface OnCodeSubmitListener{
        void onSubmit(EditText v);
    }
}
