// Stand-in for the MAML engine's unlock slider (miui.maml.elements.AdvancedSlider): an element
// of its own type; nothing here draws or drags it.
package miui.maml.elements;

import miui.maml.ScreenElementRoot;

import org.w3c.dom.Element;

public class AdvancedSlider extends ScreenElement {
    public AdvancedSlider(Element node, ScreenElementRoot root) {
        super(node, root);
    }
}
