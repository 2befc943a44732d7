/*
 * Collects serializer settings in mutable public fields and turns them into a JsonParser in
 * create(). registerTypeAdapter files each adapter object by the interfaces it implements: as an
 * instance creator, as a tree-based factory, as a streaming factory, or as several of these.
 * create() builds the effective factory list in three parts. The user factories come first,
 * reversed so the latest registration comes first, then the hierarchy factories, also reversed.
 * Last come up to three date adapters from addDateAdapters.
 */
package unnamed;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.Excluder;
import com.google.gson.internal.bind.DefaultDateTypeAdapter;
import com.google.gson.internal.bind.TreeTypeAdapter;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.internal.sql.SqlTypesSupport;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GsonBuilder {
    public String datePattern;
    /**
     * With no date pattern, the value 2 for either style makes addDateAdapters add nothing.
     */
    public int dateStyle = 2;
    public boolean generateNonExecutableJson = false;
    public boolean lenient = false;
    public int timeStyle = 2;
    public Excluder excluder = Excluder.DEFAULT;
    public SerializationPolicy fieldNamingPolicy = SerializationPolicy.DEFAULT;
    public NamingStrategy fieldNamingStrategy = DefaultNamingPolicy.IDENTITY;
    /**
     * Keyed by type, so registering a second TypeResolver for the same type replaces the first.
     */
    public final Map<Type, TypeResolver<?>> instanceCreators = new HashMap<>();
    /**
     * Kept in registration order; create() reverses a copy so that later registrations come first
     * in the combined list.
     */
    public final List<TypeAdapterFactory> factories = new ArrayList<>();
    public final List<TypeAdapterFactory> hierarchyFactories = new ArrayList<>();
    public boolean serializeNulls = false;
    public boolean complexMapKeySerialization = false;
    public boolean htmlSafe = true;
    public boolean prettyPrinting = false;
    public boolean serializeSpecialFloats = false;
    public NumberStrategy doubleSerializationStrategy = NumberPolicy.DOUBLE;
    public NumberStrategy numberStrategy = NumberPolicy.LAZILY_PARSED_NUMBER;

    /**
     * Adds one date factory to the given list, plus timestamp and SQL date factories when SQL
     * types are supported. A non-blank pattern wins over the styles. For example, a pattern of
     * three spaces trims to empty, so the styles are used, and with dateStyle 2 and timeStyle 3
     * the method returns without adding anything.
     */
    public final void addDateAdapters(String str, int dateStyle, int timeStyle, List<TypeAdapterFactory> list) {
        TypeAdapterFactory dateAdapterFactory;
        TypeAdapterFactory sqlDateAdapterFactory;
        boolean z = SqlTypesSupport.SUPPORTS_SQL_TYPES;
        TypeAdapterFactory timestampAdapterFactory = null;
        if (str != null && !str.trim().isEmpty()) {
            dateAdapterFactory = DefaultDateTypeAdapter.DateType.DATE.createAdapterFactory(str);
            if (z) {
                timestampAdapterFactory = SqlTypesSupport.TIMESTAMP_DATE_TYPE.createAdapterFactory(str);
                sqlDateAdapterFactory = SqlTypesSupport.DATE_DATE_TYPE.createAdapterFactory(str);
            } else {
                sqlDateAdapterFactory = null;
            }
        } else if (dateStyle == 2 || timeStyle == 2) {
            return;
        } else {
            dateAdapterFactory = DefaultDateTypeAdapter.DateType.DATE.createAdapterFactory(dateStyle, timeStyle);
            if (z) {
                timestampAdapterFactory = SqlTypesSupport.TIMESTAMP_DATE_TYPE.createAdapterFactory(dateStyle, timeStyle);
                sqlDateAdapterFactory = SqlTypesSupport.DATE_DATE_TYPE.createAdapterFactory(dateStyle, timeStyle);
            } else {
                sqlDateAdapterFactory = null;
            }
        }
        // Order is plain date, then timestamp, then SQL date.
        list.add(dateAdapterFactory);
        if (z) {
            list.add(timestampAdapterFactory);
            list.add(sqlDateAdapterFactory);
        }
    }

    public JsonParser create() {
        // The extra three slots cover the most date factories addDateAdapters can add.
        List arrayList = new ArrayList<>(this.factories.size() + this.hierarchyFactories.size() + 3);
        arrayList.addAll(this.factories);
        Collections.reverse(arrayList);
        ArrayList arrayList2 = new ArrayList<>(this.hierarchyFactories);
        Collections.reverse(arrayList2);
        arrayList.addAll(arrayList2);
        addDateAdapters(this.datePattern, this.dateStyle, this.timeStyle, arrayList);
        // The raw factory and hierarchy lists go in alongside the combined, reordered list.
        return new JsonParser(this.excluder, this.fieldNamingStrategy, this.instanceCreators, this.serializeNulls, this.complexMapKeySerialization, this.generateNonExecutableJson, this.htmlSafe, this.prettyPrinting, this.serializeSpecialFloats, this.lenient, this.fieldNamingPolicy, this.datePattern, this.dateStyle, this.timeStyle, this.factories, this.hierarchyFactories, arrayList, this.doubleSerializationStrategy, this.numberStrategy);
    }

    public GsonBuilder registerTypeAdapter(Type type, Object obj) {
        boolean z = obj instanceof TreeSerializer;
        // The object must implement at least one of the four accepted kinds. One that implements
        // several is registered once for each role, so a TreeSerializer that is also a
        // JsonTypeAdapter2 adds two factories.
        $Gson$Preconditions.checkArgument(z || (obj instanceof TreeDeserializer) || (obj instanceof TypeResolver) || (obj instanceof JsonTypeAdapter2));
        if (obj instanceof TypeResolver) {
            this.instanceCreators.put(type, (TypeResolver) obj);
        }
        if (z || (obj instanceof TreeDeserializer)) {
            this.factories.add(TreeTypeAdapter.newFactoryWithMatchRawType(TypeToken.get(type), obj));
        }
        if (obj instanceof JsonTypeAdapter2) {
            this.factories.add(TypeAdapters.newFactory(TypeToken.get(type), (JsonTypeAdapter2) obj));
        }
        return this;
    }

    public GsonBuilder disableHtmlEscaping() {
        this.htmlSafe = false;
        return this;
    }
}
