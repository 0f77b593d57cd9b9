package com.miralio.interfaces;

import com.miralio.activities.DuoSlidingMenu;
import com.miralio.activities.SplashPreview;
import com.miralio.activities.StageSplashActivity;
import com.miralio.activities.UserRegisterActivity;

/**
 * Fills the @Inject fields of the app's activities, which Android creates.
 */
public interface ActivityComponent {

    /**
     * Each inject must run before the activity reads its injected fields, which stay null until
     * then.
     */
    void inject(SplashPreview splashPreview);

    void inject(DuoSlidingMenu duoSlidingMenu);

    void inject(StageSplashActivity stageSplashActivity);

    void inject(UserRegisterActivity userRegisterActivity);
}
