/*
 * Draws the large navbar template from per-section settings: a text title or title image, an
 * optional baseline line, an optional action button, a background image and a bottom border.
 * inflateViews binds both the base class's view fields and this template's extra views from
 * navbar_big. initNavbarUI then fills them for one section and one subsection index. Scroll and
 * state hooks do nothing here, and translucency also depends on the section's navbar effect value.
 */
package com.obvizo.v2.core.common.navbar.templates;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.livekabaddi.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class NavbarBig extends CommonNavbar {

    private static final String TAG = NavbarBig.class.getSimpleName();

    private RelativeLayout container;
    private GBButton mActionButton;
    private GBTextView mBaseline;


    /**
     * Read from settings in initNavbarUI; a value of 2 makes isNavbarTranslucent return true.
     */
    public int mNavbarEffect = 0;

    public NavbarBig(Context context) {
        super(context);
    }

    public NavbarBig(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NavbarBig(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected int getLayoutID() {
        return R.layout.navbar_big;
    }

    @Override
    protected int getTemplate() {
        return 2;
    }

    /**
     * Every id looked up here must exist in navbar_big, or the fields stay null and initNavbarUI
     * fails.
     */
    @Override
    protected void inflateViews() {
        mBackground = findViewById(R.id.template_navbar_banner);
        mTitle = findViewById(R.id.template_navbar_title);
        mTitleImage = findViewById(R.id.template_navbar_title_image);
        mButtonsLeftContainer = findViewById(R.id.template_navbar_buttons_left);
        mButtonsRightContainer = findViewById(R.id.template_navbar_buttons_right);
        container = findViewById(R.id.containerNavBar);

        mCircleBandArrow = findViewById(R.id.template_navbar_arrow);
        mBaseline = findViewById(R.id.template_navbar_baseline);
        mActionButton = findViewById(R.id.template_navbar_action_button);
    }

    @Override
    protected void initNavbarUI(String sectionId, int subSectionIndex) {

        mSectionId = sectionId;

        // Stored in base-class fields, so the background and gradient settings are shared with the
        // parent navbar code.
        backgroundColor = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(mSectionId);
        gradientBackground = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolorgradient(mSectionId);
        mNavbarEffect = NavbarSettings.getGbsettingsSectionsNavbarEffect(mSectionId);

        mTitle.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarTitlefont(mSectionId));
        mTitle.setIncludeFontPadding(false);

        GBSettingsGradient fontColorGradient = NavbarSettings.getGbsettingsSectionsNavbarTitlefontColorgradient(mSectionId);
        if (fontColorGradient.isEnabled()) {
            mTitle.setGBSettingsGradient(fontColorGradient);
        }


        Drawable bgDrawable;

        String titleImage = NavbarSettings.getGbsettingsSectionsNavbarTitleimageImageUrl(mSectionId);
        boolean isTitleImage = NavbarSettings.getGbsettingsSectionsNavbarShowTitle(mSectionId);

        // A false flag with a non-empty image URL swaps the text for the image. A false flag with
        // an empty URL changes neither visibility nor titleImageMode.
        if (!isTitleImage) {
            if (titleImage != null && !"".equals(titleImage)) {
                titleImageMode = true;
                mTitle.setVisibility(GONE);
                mTitleImage.setVisibility(VISIBLE);
                bgDrawable = DataManager.instance().getSettingsDrawable(titleImage);
                mTitleImage.setImageDrawable(bgDrawable);
            }
        } else {
            titleImageMode = false;
            mTitle.setVisibility(VISIBLE);
            mTitleImage.setVisibility(GONE);

            SettingsConstants.CategoryTemplate type = Settings.getGbsettingsSectionsCategoriesTemplate(sectionId);
            // The subsection title is used only when the template is neither CIRCLEBAND nor
            // DROPDOWN, subsections are enabled, there are more than one, and the index is not -1.
            // Example: 3 subsections with index 1 show subsection 1's title.
            boolean isSubsectionTitle = (type != SettingsConstants.CategoryTemplate.CIRCLEBAND && type != SettingsConstants.CategoryTemplate.DROPDOWN && Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) && Settings.getGbsettingsSectionsSubsectionsCount(sectionId) > 1 && subSectionIndex != -1);
            String title = (isSubsectionTitle) ? Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, subSectionIndex) : NavbarSettings.getGbsettingsSectionsNavbarTitle(sectionId);

            // An invalid title leaves whatever text the view already had.
            if (Utils.isStringValid(title))
                mTitle.setText(title);

        }

        String stringBaseline = NavbarSettings.getGbsettingsSectionsNavbarBaseline(mSectionId);
        if (Utils.isStringValid(stringBaseline)) {
            mBaseline.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarBaselineFont(mSectionId));
            mBaseline.setText(stringBaseline);
            mBaseline.setVisibility(VISIBLE);
        } else mBaseline.setVisibility(GONE);

        String actionButtonTitle = NavbarSettings.getGbsettingsSectionsNavbarActionbuttonTitle(mSectionId);
        if (Utils.isStringValid(actionButtonTitle)) {
            mActionButton.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarActionbuttonTitlefont(mSectionId));
            mActionButton.setText(actionButtonTitle);
            mActionButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is read at click time. If it is not handled as an internal link, a
                    // custom browser opens, which needs the context to be an Activity because of
                    // the cast.
                    String url = NavbarSettings.getGbsettingsSectionsNavbarActionbuttonUrl(mSectionId);
                    if(!GBLinksManager.instance().processInternalLink(url,GBLinkContextBundle.createSectionContext(getContext(),url,mSectionId)))
                        IntentUtils.startCustomBrowser((Activity) getContext(), url, mSectionId);
                }
            });

            // The button text takes the title font's color.
            mActionButton.styleButton(NavbarSettings.getGbsettingsSectionsNavbarActionbuttonBackgroundcolor(mSectionId), null, NavbarSettings.getGbsettingsSectionsNavbarActionbuttonTitlefont(mSectionId).getColor());
            mActionButton.setVisibility(VISIBLE);
        } else mActionButton.setVisibility(View.GONE);


        // Height
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT,
                navbarHeight);
        // The height comes from the base-class navbarHeight field, with the width set to match the
        // parent.
        setLayoutParams(lp);

        GBLog.i(TAG, "isImage");
        String backgroundImage = NavbarSettings.getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(mSectionId);
        GBLog.i(TAG, "backgroundImage " + backgroundImage);
        // The section's background image URL and background color are passed on together.
        mBackground.setImageDrawable(DataManager.getDefaultDrawableRecized(backgroundImage, backgroundColor, 0, 40, 640, 88));

        initBottomBorder();
        mTitle.setOnClickListener(onLogoClickListener);
        mTitleImage.setOnClickListener(onLogoClickListener);
    }

    /**
     * The border's parent must give RelativeLayout params, or the cast throws; its height and
     * color come from settings.
     */
    private void initBottomBorder(){
        mBottomBorder = findViewById(R.id.bottom_border);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBottomBorder.getLayoutParams();
        layoutParams.height = NavbarSettings.getGbsettingsSectionsNavbarBorderheight(mSectionId);
        mBottomBorder.setLayoutParams(layoutParams);
        mBottomBorder.setBackgroundColor(NavbarSettings.getGbsettingsSectionsNavbarBorderColor(mSectionId));
    }

    public View getContainer() {
        return container;
    }

    @Override
    public boolean isNavbarTranslucent() {
        return super.isNavbarTranslucent() || mNavbarEffect == 2;
    }

    @Override
    protected void centerTitle() {
        // This template keeps its title where the layout places it.
        return;
    }

    /**
     * Scroll position is not tracked by this template.
     */
    @Override
    public void notifyScrollChanged(int oldY, int newY, int containerHeight) {

    }

    /**
     * No state depends on scroll position here.
     */
    @Override
    public void refreshNavbarState(int positionY) {

    }

    @Override
    public void setBackgroundOverlayColor(int color) {
        // The overlay paints the container, not the banner image view.
        container.setBackgroundColor(color);
    }

    @Override
    public void notifyLeftButtonShown() {
        // Do nothing
    }
}
