// Stand-in for GeckoLib's DataTickets (animation library, not on Maven Central): plain behaviour.
package com.geckolib.constant;

import com.geckolib.constant.dataticket.DataTicket;

public final class DataTickets {
    public static final DataTicket<Boolean> IS_MOVING = new DataTicket<>("is_moving", Boolean.class);
    public static final DataTicket<Float> PARTIAL_TICK = new DataTicket<>("partial_tick", Float.class);

    private DataTickets() {}
}
