import static org.junit.Assert.*;

import org.junit.Test;

// The MIDlet starts in the emulator, its loader reads every resource it opens, and the login menu shows.
public class StartTest {

    @Test
    public void loaderReachesTheLoginMenuWithItsEntries() throws Exception {
        GameHarness.start();
        assertFalse(DrawUtil.resourceLoadFailed);
        Object[] menu = (Object[]) ((Object[]) GameConst.mainGame.data)[0];
        assertEquals(5, ((String[]) menu[0]).length);
        assertEquals(188, ((int[]) menu[3])[1]);
    }
}
