// Stand-in for Mojang's authlib GameProfile (sign-in library, not on Maven Central): plain record.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
}
