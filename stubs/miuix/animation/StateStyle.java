// Stand-in for the animation library's state style of one object: parses the to/setTo/then
// arguments, keeps the states made with setup(), and chains then() after the last animation.
package miuix.animation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import miuix.animation.base.AnimConfig;
import miuix.animation.property.FloatProperty;

final class StateStyle implements IStateStyle {
    private final ValueTarget valueTarget;
    private final Map<Object, List<Object>> states = new HashMap<>();
    private List<Object> setupState;
    private Anim last;

    StateStyle(ValueTarget valueTarget) {
        this.valueTarget = valueTarget;
    }

    @Override
    public IStateStyle to(Object... args) {
        last = build(args);
        valueTarget.start(last);
        return this;
    }

    @Override
    public IStateStyle setTo(Object... args) {
        build(args).jump();
        return this;
    }

    @Override
    public IStateStyle then(Object... args) {
        Anim anim = build(args);
        if (last != null && !last.isEnded()) {
            last.next = anim;
        } else {
            valueTarget.start(anim);
        }
        last = anim;
        return this;
    }

    @Override
    public IStateStyle setup(Object tag) {
        setupState = new ArrayList<>();
        states.put(tag, setupState);
        return this;
    }

    @Override
    public IStateStyle add(Object property, Number value) {
        setupState.add(property);
        setupState.add(value);
        return this;
    }

    @Override
    public IStateStyle cancel(String... names) {
        valueTarget.cancel(Arrays.asList(names));
        return this;
    }

    private Anim build(Object[] args) {
        List<Object> list = new ArrayList<>(Arrays.asList(args));
        Object tag = "to";
        if (!list.isEmpty() && states.containsKey(list.get(0))) {
            tag = list.remove(0);
            list.addAll(0, states.get(tag));
        }
        Anim anim = new Anim(valueTarget, tag);
        for (int i = 0; i < list.size(); i++) {
            Object arg = list.get(i);
            if (arg instanceof AnimConfig) {
                anim.setConfig((AnimConfig) arg);
            } else if (arg instanceof Number) {
                anim.duration = ((Number) arg).longValue();
            } else {
                FloatProperty property = arg instanceof FloatProperty
                        ? (FloatProperty) arg : new FloatProperty((String) arg);
                anim.add(property, ((Number) list.get(++i)).doubleValue());
            }
        }
        return anim;
    }
}
