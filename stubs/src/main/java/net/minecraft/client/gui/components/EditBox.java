// Stand-in for the host API type net.minecraft.client.gui.components.EditBox: only the members the archivist mod calls.
package net.minecraft.client.gui.components;

public class EditBox extends net.minecraft.client.gui.components.AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private boolean editable = true;

    public EditBox(net.minecraft.client.gui.Font font, int x, int y, int width, int height, net.minecraft.network.chat.Component message) {
        // The font is not kept, while the game's EditBox keeps it to measure and draw the text.
        super(x, y, width, height, message);
    }

    /** setValue */
    public void m_94144_(String text) {
        String v = text == null ? "" : text;
        this.value = v.length() > maxLength ? v.substring(0, maxLength) : v;
        this.cursorPos = this.value.length();
    }

    /** getValue */
    public String m_94155_() { return value; }

    /** setMaxLength */
    public void m_94199_(int length) {
        this.maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            cursorPos = Math.min(cursorPos, value.length());
        }
    }

    /** setHint */
    public void m_257771_(net.minecraft.network.chat.Component hint) { }

    /** setTextColor */
    public void m_94202_(int color) { }

    /** setTextColorUneditable */
    public void m_94205_(int color) { }

    /** setBordered */
    public void m_94182_(boolean bordered) { }


    /** insertText: puts text at the cursor, within the length limit */
    public void m_94164_(String text) {
        int room = maxLength - value.length();
        if (room <= 0) return;
        String add = text.length() > room ? text.substring(0, room) : text;
        value = value.substring(0, cursorPos) + add + value.substring(cursorPos);
        cursorPos += add.length();
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        // The section sign passes this check here, while the game's box refuses it as a chat
        // character.
        if (!m_93696_() || !editable || c < 32 || c == 127) return false;
        m_94164_(Character.toString(c));
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!m_93696_()) return false;
        // Only single-step editing and cursor keys are handled, while the game's box also handles
        // shift selection, control word jumps, and copy, paste and cut.
        switch (keyCode) {
            case 259: // backspace
                if (editable && cursorPos > 0) {
                    value = value.substring(0, cursorPos - 1) + value.substring(cursorPos);
                    cursorPos--;
                }
                return true;
            case 261: // delete
                if (editable && cursorPos < value.length()) {
                    value = value.substring(0, cursorPos) + value.substring(cursorPos + 1);
                }
                return true;
            case 263: // left
                cursorPos = Math.max(0, cursorPos - 1);
                return true;
            case 262: // right
                cursorPos = Math.min(value.length(), cursorPos + 1);
                return true;
            case 268: // home
                cursorPos = 0;
                return true;
            case 269: // end
                cursorPos = value.length();
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        boolean inside = m_5953_(mouseX, mouseY);
        m_93692_(inside);
        return inside;
    }

    @Override
    protected void m_87963_(net.minecraft.client.gui.GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { }

    @Override
    protected void m_168797_(net.minecraft.client.gui.narration.NarrationElementOutput output) { }
}
