// Stand-in for Mojang's Brigadier CommandNode (command library, not on Maven Central): small working replacement.
package com.mojang.brigadier.tree;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;

public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final Predicate<S> requirement;
    private final Command<S> command;

    protected CommandNode(Command<S> command, Predicate<S> requirement) {
        this.command = command;
        this.requirement = requirement;
    }

    public abstract String getName();

    public Command<S> getCommand() { return command; }
    public Predicate<S> getRequirement() { return requirement; }
    public boolean canUse(S source) { return requirement.test(source); }
    public CommandNode<S> getChild(String name) { return children.get(name); }
    public Collection<CommandNode<S>> getChildren() { return children.values(); }

    /** A second node of the same name merges its children into the first. */
    public void addChild(CommandNode<S> node) {
        // The incoming node's command is dropped, unlike Brigadier, which gives it to the existing
        // node.
        CommandNode<S> existing = children.get(node.getName());
        if (existing == null) children.put(node.getName(), node);
        else node.getChildren().forEach(existing::addChild);
    }
}
