// Stand-in for Brigadier's CommandContext: the source of one run.
package com.mojang.brigadier.context;

public record CommandContext<S>(S getSource) {
}
