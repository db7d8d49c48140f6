/*
 * One pager page that shows a message chosen by its "position" argument: 0, 1 and 2 map to three
 * different message strings.
 */
package com.gartelio.merchant.activity.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartelio.merchant.R;

public class MainFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Default used for position 0 and for any position outside 0 to 2, e.g. position 5 shows
        // the same text as page 0.
        int messageId = R.string.message;
        View view = inflater.inflate(R.layout.fragment_main, null);
        TextView tip = (TextView) view.findViewById(R.id.tip);

        // Without arguments the text view keeps whatever text the layout gives it.
        if (getArguments() != null) {
            switch (getArguments().getInt("position")) {
                case 0:
                    messageId = R.string.message;
                    break;
                case 1:
                    messageId = R.string.message1;
                    break;
                case 2:
                    messageId = R.string.message2;
                    break;
            }
            tip.setText(messageId);
        }
        return view;
    }
}
