/*
 * Shows a four-slide introduction once, then hands off to SplashActivity. onCreate reads an int
 * stored under "kki" in this activity's private preferences. If that value is 1 the activity
 * forwards straight on; otherwise it builds the slides from parallel arrays of strings, drawables
 * and colors. Pressing Done or Skip forwards the same way and stores 1 under that key, so later
 * launches skip the slides. The editor field is created in onCreate and used by both button
 * handlers, so onCreate must run before either of them.
 */
package com.alrato.mp3.zaramusic;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alrato.mp3.R;
import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.github.paolorotolo.appintro.model.SliderPage;

public class IntroActivity extends AppIntro {

    SharedPreferences.Editor editor;

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        // Do something when users tap on Done button.
        startActivity(new Intent(IntroActivity.this, SplashActivity.class));
        finish();

        // commit writes synchronously, so the flag is stored even though finish was already called
        // above.
        editor.putInt("kki", 1);
        editor.commit();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getPreferences gives a store scoped to this activity class, separate from the default
        // shared preferences that the other screens read.
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        editor = preferences.edit();
        int introDone = preferences.getInt("kki", 0);
        if (introDone == 1) {
            startActivity(new Intent(IntroActivity.this, SplashActivity.class));
            finish();
        } else {
            // The five arrays are indexed together by slide position, so each must hold at least
            // as many entries as i_des or the loop throws ArrayIndexOutOfBoundsException.
            String[] i_des = new String[]{getString(R.string.desc_1), getString(R.string.desc_2), getString(R.string.desc_3), getString(R.string.desc_4)};

            String[] i_title = new String[]{getString(R.string.title_1), getString(R.string.title_2), getString(R.string.title_3), getString(R.string.title_4)};

            int[] i_img = new int[]{
                    R.drawable.first_icon,
                    R.drawable.sec_icon,
                    R.drawable.third_icon,
                    R.drawable.four_icon
            };

            int[] i_color = new int[]{
                    getResources().getColor(R.color.yellow),
                    getResources().getColor(R.color.yellow),
                    getResources().getColor(R.color.yellow),
                    getResources().getColor(R.color.yellow)
            };

            int[] i_color_txt = new int[]{
                    getResources().getColor(R.color.black),
                    getResources().getColor(R.color.black),
                    getResources().getColor(R.color.black),
                    getResources().getColor(R.color.black)

            };
            // Instead of fragments, you can also use our default slide
            // Just set a title, description, background and image. AppIntro will do the rest.
            SliderPage sliderPage;
            // Builds one SliderPage per index; for example, slide 0 takes title_1, desc_1 and
            // first_icon, with black text on a yellow background.
            for (int i = 0; i < i_des.length; i++) {
                sliderPage = new SliderPage();
                sliderPage.setTitle(i_title[i]);
                sliderPage.setDescription(i_des[i]);
                sliderPage.setDescColor(i_color_txt[i]);
                sliderPage.setTitleColor(i_color_txt[i]);
                sliderPage.setImageDrawable(i_img[i]);
                sliderPage.setBgColor(i_color[i]);
                addSlide(AppIntroFragment.newInstance(sliderPage));
            }


            setFlowAnimation();
            // The controls reuse the first slide's text color (black) to contrast with the yellow
            // background; the indicator uses black for the selected dot and blue for the others.
            setColorSkipButton(i_color_txt[0]);
            setColorDoneText(i_color_txt[0]);
            setIndicatorColor(i_color_txt[0], getResources().getColor(R.color.blue));
            setNextArrowColor(i_color_txt[0]);
            showSkipButton(true);
        }
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        // Do something when users tap on Skip button.
        startActivity(new Intent(IntroActivity.this, SplashActivity.class));
        finish();

        editor.putInt("kki", 1);
        editor.commit();


    }

}
