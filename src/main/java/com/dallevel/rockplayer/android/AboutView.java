package com.dallevel.rockplayer.android;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dallevel.rockplayer.android.unified.R;

import java.util.Date;

public class AboutView extends ScrollView {
	private ImageView logoView;
	private TextView titleView;
	private TextView versionView;
	private TextView descriptionView;
	private TextView copyrightView;

	/**
	 * Everything is built in this one pass, and the order of the addView calls is the
	 * top-to-bottom order on screen.
	 */
	public AboutView(Context context) {
		super(context);
		LinearLayout aboutContainer = new LinearLayout(context);

        logoView = new ImageView(context);
        titleView = new TextView(context);
        versionView = new TextView(context);
        descriptionView = new TextView(context);
        copyrightView = new TextView(context);
        
        aboutContainer.setOrientation(LinearLayout.VERTICAL);

        LinearLayout titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        
        logoView.setBackgroundResource(R.drawable.icon);
        logoView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        titleContainer.addView(logoView);
        
        LinearLayout titleTextContainer = new LinearLayout(context);
        titleTextContainer.setOrientation(LinearLayout.VERTICAL);
        
        // Html.fromHtml turns the font tags into colour spans, which take precedence over the
        // white text colour set next for those two words.
        titleView.setText(Html.fromHtml("<font color='red'>Rock</font><font color='green'>Player</font>"));
        titleView.setTextColor(Color.WHITE);
        // The single-argument setTextSize is in sp, so the title follows the user's font-size
        // setting.
        titleView.setTextSize(18);
        // Padding is in raw pixels; the 20 px left padding keeps the title and version text off
        // the logo.
        titleView.setPadding(20, 0, 0, 0);
        titleTextContainer.addView(titleView);
        
        // Splits the version name onto two lines at " - ", for example "a - b" is shown as "a" and
        // "b" on separate lines.
        String verText = AppInfo.getVersionName(context).replace(" - ", "\n");
        versionView.setText("Version " + verText);
        versionView.setTextColor(Color.WHITE);
        versionView.setPadding(20, 0, 0, 0);
        titleTextContainer.addView(versionView);
        
        titleContainer.addView(titleTextContainer);
        
        // This row padding adds to the per-view padding inside it, so the title text starts 20 px
        // from the logo and the logo itself starts 20 px from the edge.
        titleContainer.setPadding(20, 10, 0, 0);
        aboutContainer.addView(titleContainer);
        
        descriptionView.setText(Html.fromHtml("RockPlayer is a dual core video player for Android platform, software decoding core supports wide range of file format and system decoding core makes most of hardware for a few formats, please visit <a href=\"http://www.user-guide.example\">user-guide.example</a> for user guide and more."));
        // Without LinkMovementMethod the anchor renders as link text but ignores taps.
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        descriptionView.setTextColor(Color.WHITE);
        descriptionView.setPadding(20, 10, 0, 0);
        aboutContainer.addView(descriptionView);
        
        copyrightView.setText(Html.fromHtml("Copyright&copy;2009-"+(new Date().getYear() + 1900)+",  <a href=\"http://www.software-house.example/\">software-house.example.</a>"));
        copyrightView.setMovementMethod(LinkMovementMethod.getInstance());
        copyrightView.setTextColor(Color.WHITE);
        copyrightView.setPadding(20, 10, 0, 0);
        aboutContainer.addView(copyrightView);
        
        TextView gtalkView = new TextView(context);
        gtalkView.setText(Html.fromHtml("\nGroup:<a href=\"http://groups.google.com.hk/group/video-users\">RockPlayer Google Group</a>"));
        gtalkView.setMovementMethod(LinkMovementMethod.getInstance());
        gtalkView.setTextColor(Color.WHITE);
        gtalkView.setPadding(20, 10, 0, 0);
        aboutContainer.addView(gtalkView);
        
        
        TextView lgplView = new TextView(context);
        lgplView.setText(Html.fromHtml("Dynamic linked LGPLed parts from <a href=\"http://www.FFmpeg.org\">FFmpeg</a>, a free software licensed under the <a href=\"http://www.gnu.org/licenses/old-licenses/lgpl-2.1.html\">GNU Lesser General Public License (LGPL), version 2.1</a> or later. Its Source code can be <a href=\"http://www.user-guide.example/tech_en.html\">downloaded here</a>"));
        lgplView.setMovementMethod(LinkMovementMethod.getInstance());
        lgplView.setTextColor(Color.WHITE);
        lgplView.setPadding(20, 10, 0, 0);
        aboutContainer.addView(lgplView);
        
        
        
        aboutContainer.setGravity(Gravity.CENTER);

        // FrameLayout parameters fit the ScrollView parent, which is a FrameLayout subclass;
        // FILL_PARENT makes the column span the available width.
        aboutContainer.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));
       
        // A ScrollView accepts only one direct child, so this single container is added and all
        // other views live inside it.
        this.addView(aboutContainer);
	}
}
