import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

// Panel's layout of marked-up text, which the chat, the dialogs and the item details rest on, and the
// grouping of prices.
public class TextRulesTest {

    static final String WHITE = "<\u989c\u8272ffffff>", RED = "<\u989c\u8272ff0000>", ROLE = "<\u89d2\u8272";

    @BeforeClass
    public static void start() throws Exception {
        GameHarness.start(); // the font
    }

    @Test
    public void wrapsTextIntoRowsThatFitTheWidthWithoutLosingCharacters() {
        Panel p = new Panel(0, 0, 100, 200);
        String text = "Một hai ba bốn năm sáu bảy tám chín mười mười một mười hai";
        p.setMessage(text + "\r\nDòng hai");
        StringBuffer all = new StringBuffer();
        for (int i = 0; i < p.lines.size() - 1; i++) {
            String row = (String) p.lines.elementAt(i);
            assertTrue(row, DrawUtil.font.stringWidth(row.replaceAll("<[^>]*>", "")) <= 100);
            all.append(row);
        }
        assertTrue(p.lines.size() > 3);
        assertEquals(WHITE + text, all.toString());
        assertEquals("Dòng hai", p.lines.lastElement());
    }

    @Test
    public void aRoleLinkThatDoesNotFitMovesWholeToTheNextRowAsItsItem() {
        Panel p = new Panel(0, 0, 100, 200);
        String filler = "";
        while (DrawUtil.font.stringWidth(filler + "a") < 50) {
            filler += "a";
        }
        String name = "Nguyễn Văn An";
        assertTrue(DrawUtil.font.stringWidth(name) > 50 && DrawUtil.font.stringWidth(name) < 80);
        p.setMessage(filler + ROLE + name + ",42>!");
        assertEquals(WHITE + filler, p.lines.elementAt(0));
        assertEquals(ROLE + name + ",42>!", p.lines.elementAt(1));
        Object[] item = (Object[]) p.items.elementAt(0);
        int[] pos = (int[]) item[0];
        assertEquals(7, pos[0]); // a role link
        assertEquals(1, pos[1]); // on row 1
        assertEquals(0, pos[3]); // at its start
        assertEquals(new Integer(42), ((Object[]) item[1])[0]);
        assertEquals(name, ((Object[]) item[1])[1]);
    }

    @Test
    public void rowsPastTheLimitDropFromTheTopKeepingTheirColourAndTheLinksRow() {
        Panel p = new Panel(0, 0, 200, 200);
        p.maxItems = 3;
        p.setMessage(RED + "một\nhai\nba\n" + ROLE + "An,7>");
        assertEquals(3, p.lines.size());
        assertEquals("hai", p.lines.elementAt(0));
        assertEquals(0xFF0000, p.baseColor);
        assertEquals(2, ((int[]) ((Object[]) p.items.elementAt(0))[0])[1]);
    }

    @Test
    public void aDialogShowsItsMessageAndBelowItTheYesAndNoButtonsThatFireAnswers() throws Exception {
        MainCanvas.addDialog(-1, 0, "Đồng ý?", 1);
        GameHarness.waitFor("the dialog", new GameHarness.Condition() {
            public boolean holds() {
                return MainCanvas.dialogOpen && !MainCanvas.mainPanel.lines.isEmpty();
            }
        });
        Panel p = MainCanvas.mainPanel;
        assertEquals(WHITE + "Đồng ý?", p.lines.elementAt(0));
        assertEquals(2, p.lines.size());
        assertEquals(2, p.items.size());
        int[] yes = (int[]) ((Object[]) p.items.elementAt(0))[0], no = (int[]) ((Object[]) p.items.elementAt(1))[0];
        assertEquals("Là", ((Object[]) p.items.elementAt(0))[1]);
        assertEquals("Không", ((Object[]) p.items.elementAt(1))[1]);
        assertEquals(3, yes[0]); // buttons, both on row 1, "no" placed at the right
        assertEquals(1, yes[1]);
        assertEquals(1, no[1]);
        assertEquals(p.width - 10 - DrawUtil.font.stringWidth("Không"), no[3]);
        GameHarness.key(GameHarness.DOWN); // the selection moves onto the button row, the cursor onto "Là"
        GameHarness.waitFor("the selection on the buttons", new GameHarness.Condition() {
            public boolean holds() {
                return MainCanvas.mainPanel.selectedIndex == 1;
            }
        });
        GameHarness.key(GameHarness.FIRE); // the handler knows the button by its label
        GameHarness.waitFor("the dialog to close", new GameHarness.Condition() {
            public boolean holds() {
                return MainCanvas.dialogQueue.isEmpty() && !MainCanvas.dialogOpen;
            }
        });
    }

    @Test
    public void groupsPricesByThousands() {
        assertEquals("1 234 567", ItemUtil.formatWithSpaces(1234567));
        assertEquals("123 456", ItemUtil.formatWithSpaces(123456));
        assertEquals("12", ItemUtil.formatWithSpaces(12));
        assertEquals("-1 000", ItemUtil.formatWithSpaces(-1000));
    }
}
