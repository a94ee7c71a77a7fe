/*
 * Shows an untitled dialog as wide as the screen, holding an image loaded from a URL with Picasso
 * and a close control. Tapping either one dismisses the dialog and reports the choice to an
 * optional listener. Each showDiloag call builds a new Dialog. The click handlers read linster
 * when the tap happens, so setListener works whether it is called before or after showing.
 */
package com.ixdario.cn.ui.v4;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.ixdario.cn.R;
import com.ixdario.cn.lib.picasso.Picasso;
import com.ixdario.cn.tool.Tools;

public class CouponDialog {
    private Context context;

    private Dialog dialog;

    private DialogOnClickListener linster;

    private String url;

    public CouponDialog(Context context, String url) {
        this.context = context;

        this.url = url;
    }

    /**
     * Builds a new Dialog on each call, so calling it twice without a dismiss in between stacks
     * two dialogs.
     */
    public void showDiloag() {
        dialog = new Dialog(context, R.style.MyDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.coupon_diaog);

        android.view.WindowManager.LayoutParams lp = dialog.getWindow()
                .getAttributes();
        lp.width = Tools.getScreenWidth();
        dialog.getWindow().setAttributes(lp);

        dialog.findViewById(R.id.coupon_closed).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (linster != null) {
                            // Code 0 tells the listener that the close control was tapped.
                            linster.changeOnClickListener(0);
                        }
                    }
                });
        ImageView img = (ImageView) dialog.findViewById(R.id.img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (linster != null) {
                    // Code 1 tells the listener that the image itself was tapped.
                    linster.changeOnClickListener(1);
                }

            }
        });
        // With a null url no load is started, and the image keeps whatever the layout gives it.
        if (url != null) {
            Picasso.with(context).load(url).into(img);
        }
        dialog.show();
    }

    public void setListener(DialogOnClickListener clickListener) {
        this.linster = clickListener;
    }

    /**
     * postion is 0 for the close control and 1 for the image, as sent by the two click handlers in
     * showDiloag.
     */
    public interface DialogOnClickListener {
        void changeOnClickListener(int postion);
    }
}
