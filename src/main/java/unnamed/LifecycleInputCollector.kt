/*
 * Finds every element annotated with OnLifecycleEvent. For each annotated method it keeps the
 * enclosing class if that class passes validation, and it reports an error for an annotation
 * placed on anything else. The surviving classes are deduplicated and fed to ObserverCollector.
 * The collector's observer map and its per-class adapter info are then packed into a
 * CollectedInput.
 */
package unnamed

import androidx.lifecycle.OnLifecycleEvent
import javax.annotation.processing.ProcessingEnvironment
import javax.annotation.processing.RoundEnvironment
import javax.lang.model.element.ElementKind

/**
 * Collects and verifies the classes whose methods are annotated with [OnLifecycleEvent].
 */
fun collectAndVerifyInput(
            processingEnv: ProcessingEnvironment,
            roundEnv: RoundEnvironment
    ): CollectedInput {
        val validator = LifecycleValidator(processingEnv)
        val collector = ObserverCollector(processingEnv)

                                val elements = roundEnv.getElementsAnnotatedWith(OnLifecycleEvent::class.java)

                                // Yields one entry per annotated element, either a type or null.
                                val verifiedElements = elements.map { element ->
                                        when (element.kind) {
                                            ElementKind.METHOD -> {
                                                    val enclosingElement = element.enclosingElement
                                                    // A class that fails validateClass becomes null
                                                    // here, and the remaining elements are still
                                                    // processed.
                                                    if (validator.validateClass(enclosingElement))
                                                        getTypeElement(enclosingElement)
                                                                    else
                                                        null
                                                }
                                            else -> {
                                                    validator.printErrorMessage(
                                                            "OnLifecycleEvent can only be added to methods",
                                                            element
                                                    )
                                                    null
                                                }
                                        }
                                }

                // A class with two annotated methods appears twice in the list but only once in
                // this set.
                val setOfElements = verifiedElements.filterNotNull().toSet()

                setOfElements.forEach { element -> collector.collect(element) }

                val observers = collector.observers

                                // Only observers for which generatedAdapterInfoFor returns
                                // non-null get an entry.
                                val fullInfo = collector.observers.keys.mapNotNull { element ->
                        collector.generatedAdapterInfoFor(element)?.let { element to it }
                }.toMap()

                return CollectedInput(setOfElements, observers, fullInfo)
}
