// Stand-in for GeckoLib's GeoRenderState (animation library, not on Maven Central): extra data a render state carries, by ticket.
package com.geckolib.renderer.base;

import com.geckolib.constant.DataTickets;
import com.geckolib.constant.dataticket.DataTicket;

public interface GeoRenderState {
    <D> void addGeckolibData(DataTicket<D> ticket, D data);

    <D> D getGeckolibData(DataTicket<D> ticket);

    default float getPartialTick() {
        Float partial = getGeckolibData(DataTickets.PARTIAL_TICK);
        return partial == null ? 0 : partial;
    }
}
