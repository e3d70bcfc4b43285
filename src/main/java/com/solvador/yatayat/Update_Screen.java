/*
 * Shows the update title and message passed as extras by Splash_Screen's version check. Tapping
 * the button sends the user to the app's store listing.
 */
package com.solvador.yatayat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.bralatix.yatayat.R;
import com.solvador.yatayat.custom.IqrButton;
import com.solvador.yatayat.custom.IqrTextView;

public class Update_Screen extends Base_Screen {

    private IqrButton btn_title;
    private IqrTextView tv_msg;
    private IqrButton mBtnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_screen);

        Bundle extras = getIntent().getExtras();
        String btitle = "";
        String bmsg = "";
        if (extras != null) {

             // A Bundle present but missing these keys gives null, which replaces the "" defaults.
             btitle = extras.getString("title");
             bmsg = extras.getString("msg");

        }

        btn_title = (IqrButton) findViewById(R.id.btn_title);
        btn_title.setText(btitle);

        tv_msg = (IqrTextView) findViewById(R.id.tv_msg);
        tv_msg.setText(bmsg);


        mBtnNext = (IqrButton) findViewById(R.id.btnNext);

        mBtnNext.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Fires ACTION_VIEW on a market-scheme URI for the package com.bralatix.yatayat;
                // this screen stays open behind it.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("market://details?id=com.bralatix.yatayat"));
                startActivity(i);
            }


        });
    }
}
