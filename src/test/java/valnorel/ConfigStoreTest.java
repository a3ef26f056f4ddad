/*
 * Exercises the configuration layer in small pieces: key lookup in IdRegistry, and
 * ConfigValueSetter validating text into the shared Configuration while listing rejected ids. It
 * also covers Configuration's text-to-value reads, the order in which three flags decide a gate,
 * the value converters, and Simple XML reading one branding document into several model classes.
 * Values go into the Configuration returned by Config.getConfiguration(). The setter and parse
 * tests write only ids from 99001 up, and the gate test puts its three flags back in a finally
 * block.
 */
package valnorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.simpleframework.xml.core.Persister;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfigStoreTest {

    private final Configuration configuration = Config.getConfiguration();

    @Test
    public void idRegistryMatchesWholeKeysOnly() {
        IdRegistry registry = new IdRegistry();
        // Lookup uses the whole key and is case-sensitive: the exact key gives 911 and the
        // lowercased one gives -1. getId on the bare suffix throws MissingEntryException naming
        // it, and after destroy even the exact key gives -1.
        assertEquals(911, registry.findId("ColorsIds-config_highlight"));
        assertEquals(-1, registry.findId("colorsids-config_highlight"));
        MissingEntryException missing = assertThrows(MissingEntryException.class, () -> registry.getId("config_highlight"));
        assertTrue(missing.getMessage().contains("config_highlight"));
        registry.destroy();
        assertEquals(-1, registry.findId("ColorsIds-config_highlight"));
    }

    @Test
    public void setterStoresValidValuesAndRecordsTheRest() {
        List<Integer> invalid = new ArrayList<>();
        ConfigValueSetter setter = new ConfigValueSetter(configuration, invalid);
        // Worked through: "+5" is kept but " 5" is rejected. Ports 1024 and 65536 are rejected but
        // 1025 is kept. "TRUE" is kept but "yes" is rejected. An empty string is kept, while a
        // null string or null value is rejected.
        setter.acceptInteger(99001, "+5");
        setter.acceptInteger(99002, " 5");
        setter.acceptPort(99003, "1024");
        setter.acceptPort(99004, "1025");
        setter.acceptPort(99005, "65536");
        setter.acceptBoolean(99006, "TRUE");
        setter.acceptBoolean(99007, "yes");
        setter.acceptString(99008, "");
        setter.acceptString(99009, null);
        setter.acceptValue(99010, null);
        assertEquals("+5", configuration.getString(99001));
        assertEquals("1025", configuration.getString(99004));
        assertTrue(configuration.getBoolean(99006));
        assertEquals("", configuration.getString(99008));
        // Each rejected id is appended in call order, so the list is exactly 99002, 99003, 99005,
        // 99007, 99009, 99010.
        assertEquals(Arrays.asList(99002, 99003, 99005, 99007, 99009, 99010), invalid);
    }

    @Test
    public void valuesParseFromTheirText() {
        // An unset id reads as false for a boolean, but getInteger on it throws
        // NumberFormatException. Mixed-case "True" still reads as true.
        assertFalse(configuration.getBoolean(99100));
        configuration.putString(99101, "True");
        assertTrue(configuration.getBoolean(99101));
        assertThrows(NumberFormatException.class, () -> configuration.getInteger(99100));
        configuration.putString(99102, "42");
        assertEquals(Integer.valueOf(42), configuration.getInteger(99102));
    }

    @Test
    public void gatesAreForcedOffBeforeOn() {
        try {
            // Traced: 2803 false turns the gate off; 2802 true turns it on despite that; 2801 true
            // turns it off again despite 2802. So 2801 outranks 2802, which outranks 2803.
            configuration.putString(2803, "false");
            assertFalse(new ConfigFlag2803Gate().isEnabled());
            configuration.putString(2802, "true");
            assertTrue(new ConfigFlag2803Gate().isEnabled());
            configuration.putString(2801, "true");
            assertFalse(new ConfigFlag2803Gate().isEnabled());
        } finally {
            configuration.putString(2801, "false");
            configuration.putString(2802, "false");
            configuration.putString(2803, "true");
        }
    }

    @Test
    public void convertersRefuseTextOfAnotherType() throws Exception {
        assertEquals(Boolean.TRUE, new BooleanConverter().parse("TRUE"));
        // Unlike the setter, which records bad ids, the converters signal bad text by throwing
        // PrefException, including for null input to StringConverter.
        assertThrows(PrefException.class, () -> new BooleanConverter().parse("yes"));
        assertThrows(PrefException.class, () -> new IntegerConverter().parse("4x"));
        assertThrows(PrefException.class, () -> new StringConverter().parse(null));
    }

    @Test
    public void brandingReadsThroughTheModels() throws Exception {
        Persister persister = new Persister();
        String branding = "<valnorel-config><android><application.ui><nav-drawer>"
                + "<about position='7'>About</about>"
                + "<custom-item position='2'><label>Help</label><action>https://help.example</action></custom-item>"
                + "</nav-drawer></application.ui></android>"
                + "<application><location uri='file:///android_asset/a.xml'/></application>"
                + "<license><location uri='file:///android_asset/l.xml'/><cert><certificate>c</certificate></cert></license>"
                + "<provisioning><locations><location uri='https://p.example'/></locations></provisioning>"
                + "</valnorel-config>";
        // One document is read into several model classes in turn.
        NavDrawer drawer = persister.read(ValnorelConfig.class, branding).getAndroid().getApplicationUi().getNavDrawer();
        assertEquals("7", drawer.getAbout().getPosition());
        assertEquals("Help", drawer.getCustomItems().get(0).getLabel());
        // The XML has no settings element, so this icon name is the model's default.
        assertEquals("ic_config_settings", drawer.getSettings().getIcon());
        ValnorelConfig2 index = persister.read(ValnorelConfig2.class, branding);
        assertEquals("https://p.example", index.getProvisioningUri());
        assertEquals("file:///android_asset/l.xml", index.getLicenseUri());
        assertEquals("c", persister.read(ValnorelLicenseConfig.class, branding).getLicense().getCert().getCertificate());
        // An empty options element leaves the account list null rather than empty, and a license
        // element without its children fails to read.
        assertNull(persister.read(Options.class, "<options/>").getAccountList());
        assertThrows(Exception.class, () -> persister.read(ValnorelLicenseConfig.class,
                "<valnorel-config><license/></valnorel-config>"));
    }
}
