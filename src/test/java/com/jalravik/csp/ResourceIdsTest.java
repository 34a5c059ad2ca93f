/*
 * Checks that each plain int field in the nested classes of each class listed in COMMITTED maps
 * back, through the app's Resources, to a resource in package com.jalravik.csp with the same type
 * and name. Names that the project does not define are skipped, and the test fails if nothing was
 * checked.
 */
package com.jalravik.csp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Each resource the project defines keeps the id that the committed R classes give it. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest
{
    private static final String[] COMMITTED = {
        "com.android.power.R", "com.jalravik.usbreadwrite.R", "com.jalravik.wifi3gdemo.R",
        "com.jalravik.tablet.bluetooth.R", "com.jalravik.printerlayer.sample.R", "com.jalravik.web.printer.R",
        "com.jalravik.web.smartcard.R", "com.jalravik.web.cbm.R", "com.jalravik.sam.core.api.R",
        "com.jalravik.csp.R", "com.jalravik.nfcsample.R", "com.jalravik.cbm.R",
        "com.jalravik.microphone.sampledemo.R",
    };

    @Test
    public void committedIdsResolveToTheirOwnTypeAndName() throws Exception
    {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (String r : COMMITTED) {
            // The nested class's simple name and the field name form the lookup key; for example,
            // a nested class layout with a field main gives "layout/main".
            for (Class<?> type : Class.forName(r).getClasses()) {
                for (Field field : type.getFields()) {
                    // Only fields of type int are compared, so int[] fields and any other types
                    // are passed over.
                    if (field.getType() != int.class)
                        continue;
                    String name = type.getSimpleName() + "/" + field.getName();
                    // getIdentifier returns 0 when no resource of that type and name exists in the
                    // package.
                    if (res.getIdentifier(name, null, "com.jalravik.csp") == 0)
                        continue; // not defined by the project (yet)
                    // The message names the class and key, so a failure shows which id no longer
                    // points at its own resource.
                    assertEquals(r + "." + name, "com.jalravik.csp:" + name, res.getResourceName(field.getInt(null)));
                    checked++;
                }
            }
        }
        // Guards against a pass with nothing compared, which would happen if every lookup returned
        // 0.
        assertTrue(checked > 0);
    }
}
