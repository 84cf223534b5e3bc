// Stand-in for GeckoLib's DataTicket (animation library, not on Maven Central): plain behaviour.
package com.geckolib.constant.dataticket;

public record DataTicket<D>(String id, Class<D> type) {
}
