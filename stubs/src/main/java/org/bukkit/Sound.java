// Stand-in for the Paper 1.21.1 API (stubs/): only the members this project calls.
package org.bukkit;

public enum Sound {
    ENTITY_EXPERIENCE_ORB_PICKUP
}
