// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn), which Maven Central does not serve: shows that the service is out of reach.
package com.qiyukf.unicorn.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.qiyukf.unicorn.api.ConsultSource;

public class ServiceMessageFragment extends Fragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_SOURCE_TITLE = "source_title";

    public static ServiceMessageFragment newInstance(String title, ConsultSource source) {
        ServiceMessageFragment fragment = new ServiceMessageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_SOURCE_TITLE, source == null ? null : source.title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the SDK's fragment, which hosts the chat session, this view is only centred text:
        // the title, if any, above a fixed notice.
        TextView text = new TextView(inflater.getContext());
        text.setGravity(Gravity.CENTER);
        String title = getArguments() == null ? null : getArguments().getString(ARG_TITLE);
        text.setText((title == null ? "" : title + "\n") + "客服暂时无法连接");
        return text;
    }
}
