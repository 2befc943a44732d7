/*
 * Builds a component container. It gathers the scheduler, the items of every source and any
 * non-null extra components, resolves them together, and wraps each one in a lazy provider keyed
 * by component. Single-value components are then indexed by every interface they provide, and
 * multi-value ones are grouped into per-interface set providers. Required dependencies are checked
 * against the single-value index during construction. initializeEager later forces the chosen
 * providers and starts the scheduler.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.Executor;

public class DependencyContainer extends AbstractServiceLocator {

   /**
    * Shared fallback that getSetProvider returns for interfaces no multi-value component provides,
    * so callers get an empty set rather than null.
    */
   public static final ValueProvider<Set<Object>> emptySetProvider = EmptySetFactory.create();
   public final Map<Component<?>, DoubleCheckLazy<?>> componentProviders;
   /**
    * Filled only from single-value components, and validateDependencies checks required
    * dependencies against this map alone.
    */
   public final Map<Class<?>, DoubleCheckLazy<?>> providersByInterface;
   public final Map<Class<?>, DoubleCheckLazy<Set<?>>> setProvidersByInterface;
   public final ExecutorScheduler scheduler;

   /**
    * The order of steps matters here. Resolution runs on the complete list before any provider is
    * made, and the primary index must exist before the validation at the end of
    * registerPrimaryProviders can run.
    */
   public DependencyContainer(Executor executor, Iterable<ItemSource> components, Component<?>... additional) {
      this.componentProviders = new HashMap<>();
      this.providersByInterface = new HashMap<>();
      this.setProvidersByInterface = new HashMap<>();
      this.scheduler = new ExecutorScheduler(executor);
      List<Component<?>> comps = new ArrayList<>();
      Class schedulerClass = ExecutorScheduler.class;
      Class[] eventTypes = new Class[]{EventSubscriber.class, EventPublisher.class};
      // the scheduler itself is registered as a component
      comps.add(Component.of(this.scheduler, schedulerClass, eventTypes));
      Iterator sourceIterator = components.iterator();

      while(sourceIterator.hasNext()) {
         ItemSource source = (ItemSource)sourceIterator.next();
         comps.addAll(source.getItems());
      }

      Component[] extra = additional;
      int extraCount = additional.length;

      // Null extras are skipped, so they never reach DependencyResolver or become map keys.
      for(int index = 0; index < extraCount; ++index) {
         Component<?> component = extra[index];
         if (component != null) {
            comps.add(component);
         }
      }

      DependencyResolver.resolve(comps);
      Iterator compIterator = comps.iterator();

      while(compIterator.hasNext()) {
         Component<?> component = (Component)compIterator.next();
         // This same DoubleCheckLazy object is later stored under every interface the component
         // provides, so all lookups for that component share one provider.
         this.componentProviders.put(component, new DoubleCheckLazy(ProviderFactory.create(this, component)));
      }

      // Throws DependencyException out of the constructor when a required dependency has no
      // single-value provider, even if a multi-value component supplies that interface.
      this.registerPrimaryProviders();
      this.registerSetProviders();
   }

   /**
    * Calls get on every provider and gathers the results in a HashSet, so equal instances collapse
    * into one. The add sits in the for-loop update clause and runs after each assignment, and the
    * returned set is a read-only view.
    */
   public static Set unwrapProviders(Set<DoubleCheckLazy<Object>> set) {
      Set<Object> instances = new HashSet<>();

      DoubleCheckLazy provider;
      for(Iterator iterator = set.iterator(); iterator.hasNext(); instances.add(provider.get())) {
         provider = (DoubleCheckLazy)iterator.next();
      }

      return Collections.unmodifiableSet(instances);
   }

   @Override
   public <T> ValueProvider<T> getProvider(Class<T> theInterface) {
      Preconditions4.checkNotNull(theInterface, "Null interface requested.");
      // An interface with no single-value component yields null here, not an exception.
      return (ValueProvider<T>)this.providersByInterface.get(theInterface);
   }

   @Override
   public <T> ValueProvider<Set<T>> getSetProvider(Class<T> theInterface) {
      DoubleCheckLazy<Set<?>> ret = this.setProvidersByInterface.get(theInterface);
      return (ValueProvider<Set<T>>)(ret != null ? ret : (ValueProvider)emptySetProvider);
   }

   public void initializeEager(boolean ignoreAsyncRequirements) {
      Iterator entries = this.componentProviders.entrySet().iterator();

      while(entries.hasNext()) {
         Entry entry = (Entry)entries.next();
         Component component = (Component)entry.getKey();
         DoubleCheckLazy provider = (DoubleCheckLazy)entry.getValue();
         // A provider is forced when its component is always eager, or when it is eager on request
         // and ignoreAsyncRequirements is true. For example, an eager-on-request component is
         // skipped when the flag is false. The scheduler starts only after these instances are
         // built.
         if (!component.isAlwaysEager() && (!component.isEagerOnRequest() || !ignoreAsyncRequirements)) {
            continue;
         }

         provider.get();
      }

      this.scheduler.start();
   }

   public final void registerPrimaryProviders() {
      Iterator entries = this.componentProviders.entrySet().iterator();

      while(entries.hasNext()) {
         Entry entry = (Entry)entries.next();
         Component component = (Component)entry.getKey();
         if (!component.isSingleValue()) {
            continue;
         }

         DoubleCheckLazy<?> provider = (DoubleCheckLazy)entry.getValue();
         Iterator interfaces = component.getProvidedInterfaces().iterator();

         while(interfaces.hasNext()) {
            Class<?> api = (Class)interfaces.next();
            // If two single-value components list the same interface, the one visited later in
            // HashMap iteration order overwrites the earlier one, and that order is unrelated to
            // the order in which components were added.
            this.providersByInterface.put(api, provider);
         }
      }

      this.validateDependencies();
   }

   // Groups the multi-value components by interface and registers one set provider per interface.
   public final void registerSetProviders() {
      Map<Class<?>, Set<DoubleCheckLazy<Object>>> public_adjusted = new HashMap<>();
      Iterator entries = this.componentProviders.entrySet().iterator();

      while(entries.hasNext()) {
         Entry entry = (Entry)entries.next();
         Component component = (Component)entry.getKey();
         if (component.isSingleValue()) {
            continue;
         }

         DoubleCheckLazy<?> provider = (DoubleCheckLazy)entry.getValue();
         Iterator interfaces = component.getProvidedInterfaces().iterator();

         while(interfaces.hasNext()) {
            Class<?> iface = (Class)interfaces.next();
            // A provider set is created the first time an interface is seen. Because it is a
            // HashSet, a component that lists the same interface twice is added only once.
            if (!public_adjusted.containsKey(iface)) {
               public_adjusted.put(iface, new HashSet<>());
            }

            ((Set)public_adjusted.get(iface)).add(provider);
         }
      }

      Iterator setEntries = public_adjusted.entrySet().iterator();

      while(setEntries.hasNext()) {
         Entry<Class<?>, Set<DoubleCheckLazy<Object>>> setEntry = (Entry)setEntries.next();
         Set<DoubleCheckLazy<Object>> providers = setEntry.getValue();
         // Each interface gets one lazy set provider over all of its providers, so a multi-value
         // interface appears in setProvidersByInterface but not in providersByInterface.
         this.setProvidersByInterface.put(setEntry.getKey(), new DoubleCheckLazy(SetProvider.create(providers)));
      }
   }

   public final void validateDependencies() {
      Iterator componentIterator = this.componentProviders.keySet().iterator();

      while(componentIterator.hasNext()) {
         Component<?> component = (Component)componentIterator.next();
         Iterator dependencyIterator = component.getDependencies().iterator();

         while(dependencyIterator.hasNext()) {
            ComponentDependency dep = (ComponentDependency)dependencyIterator.next();
            // Optional dependencies are not checked. For a missing required one, the message names
            // the component and then the interface.
            if (dep.isRequired() && !this.providersByInterface.containsKey(dep.getInterface())) {
               throw new DependencyException(String.format("Unsatisfied dependency for component %s: %s", component, dep.getInterface()));
            }
         }
      }

   }

   // Creates the component's instance through its factory.
   public static Object createInstance(DependencyContainer container, Component component) {
      // The factory receives an invoker built from this component and container rather than the
      // container itself.
      ComponentInvoker invoker = new ComponentInvoker(component, container);
      return component.getFactory().create(invoker);
   }
}
