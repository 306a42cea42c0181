// Stand-in for the MAML engine's element factory (miui.maml.elements.ScreenElementFactory): makes
// the element for a manifest tag: Button gives a button, any other tag a plain element.
package miui.maml.elements;

import miui.maml.ScreenElementRoot;

import org.w3c.dom.Element;

public class ScreenElementFactory {
    public ScreenElement createInstance(Element node, ScreenElementRoot root) {
        if (node.getTagName().equalsIgnoreCase("Button")) {
            return new ButtonScreenElement(node, root);
        }
        return new ScreenElement(node, root);
    }
}
