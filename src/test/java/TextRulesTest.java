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

    // Rows are cut by Panel's own rule, whatever the font: a row that begins with a tag takes
    // characters while one average character (DrawUtil.charWidth) more still fits; a plain row takes
    // the characters the average width lets in (width / charWidth), then more while the next fits.
    // Joined again, the rows give the text.
    @Test
    public void wrapsTextIntoRowsByThePanelsRuleWithoutLosingCharacters() {
        Panel p = new Panel(0, 0, 100, 200);
        String text = "Một hai ba bốn năm sáu bảy tám chín mười mười một mười hai";
        p.setMessage(text + "\r\nDòng hai");
        String first = ((String) p.lines.elementAt(0)).substring(WHITE.length());
        assertTrue(first, advance(first) + DrawUtil.charWidth >= 100);
        assertTrue(first, advance(first.substring(0, first.length() - 1)) + DrawUtil.charWidth < 100);
        StringBuffer all = new StringBuffer(first);
        int i = 1;
        for (; all.length() < text.length(); i++) {
            String row = (String) p.lines.elementAt(i);
            if (all.length() + row.length() < text.length()) { // a cut row: the next character does not fit
                char next = text.charAt(all.length() + row.length());
                assertTrue(row, DrawUtil.font.stringWidth(row) + DrawUtil.font.charWidth(next) >= 100);
                String shorter = row.substring(0, row.length() - 1);
                assertTrue(row, row.length() == 100 / DrawUtil.charWidth
                        || DrawUtil.font.stringWidth(shorter) + DrawUtil.font.charWidth(row.charAt(row.length() - 1)) < 100);
            }
            all.append(row);
        }
        assertTrue(i > 2); // cut twice at least
        assertEquals(text, all.toString());
        assertEquals("Dòng hai", p.lines.elementAt(i));
        assertEquals(i + 1, p.lines.size());
    }

    static int advance(String row) {
        int width = 0;
        for (int i = 0; i < row.length(); i++) {
            width += DrawUtil.font.charWidth(row.charAt(i));
        }
        return width;
    }

    @Test
    public void aRoleLinkThatDoesNotFitMovesWholeToTheNextRowAsItsItem() {
        Panel p = new Panel(0, 0, 100, 200);
        String filler = "";
        while (advance(filler + "a") + DrawUtil.charWidth < 100) { // the first row up to its margin
            filler += "a";
        }
        String name = "Nguyễn Văn An";
        assertTrue(advance(filler) + DrawUtil.font.stringWidth(name) >= 100);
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
        GameHarness.turn(); // the game's thread lays the dialog out row by row: read it once that turn is over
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

    // Text that begins with a line break keeps a blank first row; a link wider than the panel takes the
    // row it begins, as no row could hold it; a chat line whose '>' comes before its '<' is kept as typed.
    @Test(timeout = 10000)
    public void aLeadingLineBreakAWideLinkAndAStrayBracketAreLaidOut() {
        Panel p = new Panel(0, 0, 100, 200);
        p.setText("\nhai");
        String url = "www.";
        while (DrawUtil.font.stringWidth(url) <= 100) {
            url += "a";
        }
        p.setText("<\u7f51\u5740" + url + ">");
        assertEquals("[, hai, <\u7f51\u5740" + url + ">]", p.lines.toString());
        assertEquals(url, ((Object[]) p.items.lastElement())[1]);
        assertEquals("a]b[c]", ChatInputForm.parseEmoticons("a>b<c>", 40));
    }

    @Test
    public void groupsPricesByThousands() {
        assertEquals("1 234 567", ItemUtil.formatWithSpaces(1234567));
        assertEquals("123 456", ItemUtil.formatWithSpaces(123456));
        assertEquals("12", ItemUtil.formatWithSpaces(12));
        assertEquals("-1 000", ItemUtil.formatWithSpaces(-1000));
    }
}
