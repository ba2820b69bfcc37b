/*
 * Robolectric tests of the condition editor of the smart modes, checked through TiaojianManager
 * and TiaojianItemManager. One test stores a condition with one rule, opens the editor on its id,
 * renames it and saves, then checks that the condition row and its rule survive. The other test
 * opens the editor with no id and presses save twice: once with an empty name, and once with a
 * name but no rules.
 */
package com.belvira.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tuisong.entity.TiaojianEntity;
import com.belvira.tuisong.entity.TiaojianItemEntity;
import com.belvira.tuisong.sql.TiaojianItemManager;
import com.belvira.tuisong.sql.TiaojianManager;
import com.belvira.tuisong.uizhihuimoduan.XiugaiTiaojianActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The condition editor of the smart modes (settings, 随心控, conditions): what saving leaves in the database.
 */
@RunWith(RobolectricTestRunner.class)
public class ConditionEditTest {

    @Before
    public void freshDatabase() throws Exception {
        // A fresh store keeps the "exactly one condition" checks independent of other tests.
        TestSupport.freshStores();
    }

    @Test
    public void renamingAConditionKeepsItsRules() {
        TiaojianEntity night = new TiaojianEntity();
        night.setTiaojianId(3);
        night.setName("Night");
        night.setOrders(1);
        new TiaojianManager().add_entity(night);
        TiaojianItemEntity dark = new TiaojianItemEntity();
        dark.setTiaojianId(3);
        dark.setType(2); // day / night
        dark.setParam("01");
        // The rule is tied to the condition only by the shared TiaojianId 3, and it is looked up
        // by that id after saving.
        new TiaojianItemManager().add_entity(dark);
        Intent intent = new Intent(YtlAppliction.getInstance(), XiugaiTiaojianActivity.class);
        intent.putExtra("TiaojianId", 3);
        // setup() runs the activity up to resumed, so the fields are already filled from the
        // stored condition when the assertions run.
        Activity screen = Robolectric.buildActivity(XiugaiTiaojianActivity.class, intent).setup().get();

        EditText name = (EditText) screen.findViewById(R.id.changjingNameEditText);
        assertEquals("Night", name.getText().toString());
        ViewGroup chips = (ViewGroup) screen.findViewById(R.id.tagFlowLayout);
        // One chip for the one stored rule, titled with the UITiaojianWanshang string for type 2
        // with param "01".
        assertEquals(1, chips.getChildCount());
        assertEquals(screen.getString(R.string.UITiaojianWanshang),
                ((TextView) chips.getChildAt(0).findViewById(R.id.title_TV)).getText().toString());

        // The padding on both sides is there so the stored "Late night" can show that the name is
        // trimmed before saving.
        name.setText("  Late night ");
        TestSupport.titleRight(screen, R.id.TitleBarUI);

        List<TiaojianEntity> stored = new TiaojianManager().GetAllData();
        assertEquals(1, stored.size());
        // A single row that still has id 3 means the condition was updated in place, not re-added.
        assertEquals(3, stored.get(0).getTiaojianId());
        assertEquals("Late night", stored.get(0).getName());
        List<TiaojianItemEntity> rules = new TiaojianItemManager().GetTiaojianItemEntitysByTiaojianId(3);
        // The rule keeps its type 2 and param "01" through the rename.
        assertEquals(1, rules.size());
        assertEquals(2, rules.get(0).getType());
        assertEquals("01", rules.get(0).getParam());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void aNewConditionWithoutNameOrRulesIsNotSaved() {
        Activity screen = Robolectric.buildActivity(XiugaiTiaojianActivity.class,
                new Intent(YtlAppliction.getInstance(), XiugaiTiaojianActivity.class)).setup().get();
        EditText name = (EditText) screen.findViewById(R.id.changjingNameEditText);

        // First attempt: an empty name; second attempt: a name but no rule chips. Neither may
        // store a row or close the screen.
        name.setText("");
        TestSupport.titleRight(screen, R.id.TitleBarUI);
        name.setText("Morning");
        TestSupport.titleRight(screen, R.id.TitleBarUI);

        assertTrue(new TiaojianManager().GetAllData().isEmpty());
        assertFalse(screen.isFinishing());
    }
}
