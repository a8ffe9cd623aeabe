// Stand-in for FML (NeoForge 21.1's mod loader), written for this project: not the real loader.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
