/*
 * Shows a fixed service introduction screen. The back button and the layout around it both call
 * Bakc, the title is set to "服务介绍", and the "more" controls are hidden.
 */
package com.ixdario.cn.activity.more;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;

/**
 * 服务介绍
 */
public class IntroActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_layout);
        initControls();
    }

    private void initControls() {

        // The button and its surrounding layout get the same handler, so a tap anywhere in the
        // back area goes back.
        Button btn_back = (Button) this.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bakc();
            }
        });
        RelativeLayout relayout_back = (RelativeLayout) this.findViewById(R.id.relayout_back);
        relayout_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bakc();
            }
        });

        // 设置标题
        TextView include_title_tv = (TextView) this.findViewById(R.id.include_title_tv);
        include_title_tv.setText("服务介绍");

        Button btn_more = (Button) this.findViewById(R.id.btn_more);
        RelativeLayout reLayout = (RelativeLayout) this.findViewById(R.id.relayout_more);
        // INVISIBLE rather than GONE, so the hidden controls still take up their space in the
        // title bar.
        btn_more.setVisibility(View.INVISIBLE);
        reLayout.setVisibility(View.INVISIBLE);

    }
}
