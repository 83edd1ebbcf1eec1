/*
 * Empty AI template with the same four static hooks as m_Avatar; init, update and solidify do
 * nothing, and hit always returns true.
 */
package com.galsaria.dungeon2free.ai;

import com.galsaria.dungeon2free.Bullets;
import com.galsaria.dungeon2free.Player;
import com.galsaria.dungeon2free.World;

public class m_Base {
    public static final void init(Monster me) {

    }

    public static final void update(Monster me, World onWorld, Player player) {

    }

    public static final boolean hit(Monster me, Bullets bb, World onWorld) {
        return true;
    }

    public static final void solidify(Monster me, World onWorld) {

    }
}
