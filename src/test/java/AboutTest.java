import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 3: SOBRE shows the about text and goes back to the menu on SOBRE. */
public class AboutTest {

    @Test
    public void showsTheAboutScreenAndComesBack() throws Exception {
        Phone phone = Phone.toMenu(1);
        phone.press(Phone.DOWN, 3);
        phone.press(Phone.FIRE);
        phone.waitScreen(15);
        assertTrue(phone.match.textFont.getPageCount() > 1);
        phone.press(Phone.BACK);
        phone.waitScreen(4);
        assertEquals(3, Phone.get(phone.match, "selectedIndex"));
    }
}
