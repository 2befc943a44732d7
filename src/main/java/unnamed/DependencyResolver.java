/*
 * Checks that a list of components can be ordered by their required dependencies, and throws
 * CyclicDependencyException when they cannot. buildGraph wraps each component in a ComponentNode
 * and indexes it under a ProviderKey for every interface it provides. It then links each node to
 * the providers of its required dependencies. resolve runs a Kahn-style pass over that graph: it
 * repeatedly takes a node with no pending links, releases it from its neighbours, and counts how
 * many nodes it takes. Nothing is returned; the class only validates.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DependencyResolver {
    /**
     * Lookup key for providers; two keys match only when both the class and the multiple flag are
     * equal.
     */
    public static class ProviderKey {
        public final Class<?> type;
        /**
         * True for keys built from non-singleton components, and for dependency lookups that ask
         * for multiple providers.
         */
        public final boolean multiple;

        @Override
        public boolean equals(Object other) {
            if (other instanceof ProviderKey) {
                return ((ProviderKey) other).type.equals(type) && ((ProviderKey) other).multiple == multiple;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Mixes the class hash with the Boolean hash, so keys that are equal under equals also
            // hash alike.
            return (type.hashCode() ^ 1000003) * 1000003 ^ Boolean.valueOf(multiple).hashCode();
        }

        public ProviderKey(Class<?> type, boolean multiple) {
            this.type = type;
            this.multiple = multiple;
        }

        public static boolean isMultiple(ProviderKey providerKey) {
            return providerKey.multiple;
        }
    }

    /**
     * Graph vertex used only while resolving; its two sets hold the edges buildGraph adds.
     */
    public static class ComponentNode {
        public final Component<?> component;
        public final Set<ComponentNode> dependents = new HashSet<>();
        /**
         * Shrinks as resolve releases nodes; an empty set means the node is ready to be taken.
         */
        public final Set<ComponentNode> dependencies = new HashSet<>();

        public ComponentNode(Component<?> component) {
            this.component = component;
        }

        public void addDependent(ComponentNode componentNode) {
            dependents.add(componentNode);
        }

        public void addDependency(ComponentNode componentNode) {
            dependencies.add(componentNode);
        }

        public Component<?> getComponent() {
            return component;
        }

        public Set<ComponentNode> getDependents() {
            return dependents;
        }

        public boolean hasNoDependents() {
            return dependents.isEmpty();
        }

        public boolean hasNoPendingDependencies() {
            return dependencies.isEmpty();
        }

        public void removeDependency(ComponentNode componentNode) {
            dependencies.remove(componentNode);
        }
    }

    /**
     * Example: A requires B. buildGraph gives A.dependents={B} and B.dependencies={A}, so A is the
     * only leaf. Taking A empties B's set, B becomes ready, the count reaches 2 and matches the
     * list size. If B also required A, neither set starts empty, nothing is taken, 0 != 2, and
     * both components are reported.
     */
    public static void resolve(List<Component<?>> components) {
        Set<ComponentNode> graph = buildGraph(components);
        Set<ComponentNode> readyNodes = findLeaves(graph);
        // Counts the nodes taken, which is compared with the number of input components once no
        // node is ready.
        int i = 0;
        while (!readyNodes.isEmpty()) {
            // The ready set is a HashSet, so the order in which ready nodes are taken is not
            // defined.
            ComponentNode componentNode = readyNodes.iterator().next();
            readyNodes.remove(componentNode);
            i++;
            for (ComponentNode dependent : componentNode.getDependents()) {
                dependent.removeDependency(componentNode);
                if (dependent.hasNoPendingDependencies()) {
                    readyNodes.add(dependent);
                }
            }
        }
        // A shortfall means some nodes never reached an empty dependency set.
        if (i != components.size()) {
            ArrayList arrayList = new ArrayList();
            for (ComponentNode node : graph) {
                // Only nodes that still wait on others and also have outgoing links are reported
                // as part of the cycle.
                if (!node.hasNoPendingDependencies() && !node.hasNoDependents()) {
                    arrayList.add(node.getComponent());
                }
            }
            throw new CyclicDependencyException(arrayList);
        }
    }

    public static Set<ComponentNode> findLeaves(Set<ComponentNode> graph) {
        HashSet hashSet = new HashSet();
        for (ComponentNode componentNode : graph) {
            if (componentNode.hasNoPendingDependencies()) {
                hashSet.add(componentNode);
            }
        }
        return hashSet;
    }

    /**
     * Nodes reach the returned set only through the provider map, so a component that provides no
     * interface never appears in the graph.
     */
    public static Set<ComponentNode> buildGraph(List<Component<?>> ls) {
        Map<ProviderKey, Set<ComponentNode>> hashMap = new HashMap<>(ls.size());
        for (Component<?> component : ls) {
            ComponentNode componentNode = new ComponentNode(component);
            for (Class<?> clazz : component.getProvidedInterfaces()) {
                // A singleton is registered under multiple=false and any other component under
                // multiple=true, so non-singletons may share a key.
                ProviderKey providerKey = new ProviderKey(clazz, !component.isSingleton());
                if (!hashMap.containsKey(providerKey)) {
                    hashMap.put(providerKey, new HashSet<>());
                }
                Set set = (Set) hashMap.get(providerKey);
                // A second component on a singleton key is rejected. Example: two singletons that
                // both provide Foo throw on the second one. Two non-singletons that both provide
                // Foo share one set.
                if (!set.isEmpty() && !ProviderKey.isMultiple(providerKey)) {
                    throw new IllegalArgumentException(String.format("Multiple components provide %s.", clazz));
                }
                set.add(componentNode);
            }
        }
        // The second pass runs only after every provider is registered, so dependency lookups see
        // the full map regardless of list order.
        for (Set<ComponentNode> set : hashMap.values()) {
            for (ComponentNode componentNode : set) {
                for (ComponentDependency componentDependency : componentNode.getComponent().getDependencies()) {
                    // Optional dependencies add no edges and cannot take part in a cycle.
                    if (!componentDependency.isRequired()) {
                        continue;
                    }
                    // The lookup uses the dependency's own isMultiple flag, so it only finds
                    // providers registered under the same flag.
                    Set<ComponentNode> provider = (Set) hashMap.get(new ProviderKey(componentDependency.getDependencyClass(), componentDependency.isMultiple()));
                    // A required dependency with no provider in this list is skipped rather than
                    // reported.
                    if (provider == null) {
                        continue;
                    }
                    // Each provider goes into the requiring node's dependents set, and the
                    // requiring node goes into that provider's dependencies set.
                    for (ComponentNode dependent : provider) {
                        componentNode.addDependent(dependent);
                        dependent.addDependency(componentNode);
                    }
                }
            }
        }
        // A component that provides several interfaces sits in several map sets but is one node,
        // so the HashSet keeps it once.
        HashSet hashSet = new HashSet();
        for (Set nodes : hashMap.values()) {
            hashSet.addAll(nodes);
        }
        return hashSet;
    }
}
