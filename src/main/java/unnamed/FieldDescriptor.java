/*
 * Pairs a field name with a map from annotation type to annotation instance. Builder gathers
 * annotations into a mutable map, and build copies them into an unmodifiable map, so the built
 * descriptor doesn't change with the builder. equals and hashCode use both the name and the map,
 * so two descriptors match only when both are equal.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Describes a field.
 */
public final class FieldDescriptor {

  public final String name;
  /**
   * The constructor stores this map as given; only build makes a copy of it.
   */
  public final Map<Class<?>, Object> properties;

  public FieldDescriptor(String name, Map<Class<?>, Object> properties) {
    this.name = name;
    this.properties = properties;
  }

  /**
   * Creates a Builder associated with the given name.
   */
  public static Builder builder(String name) {
    return new Builder(name);
  }

  /**
   * Creates a FieldDescriptor with the provided {@code name} and without additional information.
   */
  public static FieldDescriptor of(String name) {
    return new FieldDescriptor(name, Collections.emptyMap());
  }

  public String getName() {
    return name;
  }

  public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
    // Unchecked cast based on the key; returns null when no property was stored for that
    // annotation type.
    return (T) properties.get(annotationClass);
  }

  @Override
  public String toString() {
    // Only the map's values are listed, not their annotation-type keys.
    return "FieldDescriptor{name=" + name + ", properties=" + properties.values() + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof FieldDescriptor)) {
      return false;
    }
    FieldDescriptor that = (FieldDescriptor) o;
    return name.equals(that.name) && properties.equals(that.properties);
  }

  @Override
  public int hashCode() {
    return name.hashCode() * 31 + properties.hashCode();
  }

  /**
   * Builder for {@link FieldDescriptor}.
   */
  public static final class Builder {
    public final String name;
    public Map<Class<?>, Object> properties = null;

    public Builder(String name) {
      this.name = name;
    }

    /**
     * Adds an Annotation instance.
     */
    public <T extends Annotation> Builder addProperty(T annotation) {
      if (properties == null) {
        properties = new HashMap<>();
      }
      // Adding a second annotation of the same type replaces the earlier one.
      properties.put(annotation.annotationType(), annotation);
      return this;
    }

    /**
     * "Builds" the {@link FieldDescriptor}.
     */
    public FieldDescriptor build() {
      // Copying means later addProperty calls on this builder don't reach descriptors already
      // built; a builder with no properties gets an empty map.
      Map<Class<?>, Object> cloned =
              properties == null
                      ? Collections.emptyMap()
                      : Collections.unmodifiableMap(new HashMap<>(properties));
      return new FieldDescriptor(name, cloned);
    }
  }
}
