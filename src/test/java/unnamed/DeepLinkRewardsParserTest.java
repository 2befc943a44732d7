package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.samsung.android.samsungpay.gear.ui.rewards.global.rewardshome.GlobalRewardsActivity;
import com.samsung.android.samsungpay.gear.ui.rewards.global.start.GlobalRewardsStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Where a rewards link leads: nowhere without the rewards feature or for other actions; the join
 * link to the rewards home; other rewards links to the start screen until the user has joined.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkRewardsParserTest {

    private static Intent parse(String action) {
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(action, Uri.parse("gearsamsungpay://launch?action=" + action));
        return new DeepLinkRewardsParser().getDeeplinkIntent(app, link);
    }

    @Test
    public void rewardsLinksLeadByFeatureActionAndMembership() {
        // No rewards in this country (the watch's feature list lacks it).
        assertNull(parse("rewards_detail"));

        FeatureFlags.setFeatureList(new ArrayList<>(Collections.singletonList("FEATURE_ENABLE_GLOBAL_REWARDS")));
        assertNull(parse("rewards_exchange"));
        assertNull(parse("coupons"));
        assertEquals(GlobalRewardsActivity.class.getName(), parse("rewards_join").getComponent().getClassName());
        Intent detail = parse("rewards_detail");
        assertEquals(GlobalRewardsStartActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("rewards_detail", detail.getData().getQueryParameter("action"));

        // Joined: a member with the programme's policy kept.
        RewardsPrefs.getInstance(RuntimeEnvironment.getApplication()).setMember(true);
        RewardsPrefs.getInstance(RuntimeEnvironment.getApplication()).setPolicy("{\"dailyMaxAccumulateCount\":3}");
        assertEquals(GlobalRewardsActivity.class.getName(), parse("rewards_redeem").getComponent().getClassName());

        // The server said rewards are not supported for this app any more.
        PropertyStore2.getInstance().setReceiveUnsupportedRewardsErrorCode(true);
        assertNull(parse("rewards_join"));
    }
}
