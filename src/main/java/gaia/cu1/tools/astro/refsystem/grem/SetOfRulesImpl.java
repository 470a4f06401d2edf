package gaia.cu1.tools.astro.refsystem.grem;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of rules (body name or "ANY", flag). The first rule that names the body, or
 * "ANY", decides; without such a rule the term is not computed.
 */
public class SetOfRulesImpl implements SetOfRules {

    /** Name matching every body. */
    public static final String ANY = "ANY";

    private final List<String> names = new ArrayList<String>();

    private final List<Boolean> flags = new ArrayList<Boolean>();

    public void addRule(String bodyName, boolean needed) {
        names.add(bodyName);
        flags.add(needed);
    }

    @Override
    public boolean isNeeded(String bodyName) {
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).equals(bodyName) || names.get(i).equals(ANY)) {
                return flags.get(i);
            }
        }
        return false;
    }
}
