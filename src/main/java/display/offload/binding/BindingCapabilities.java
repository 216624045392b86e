package display.offload.binding;

/**
 * Checks whether bindings can be used for a given binding capability.
 */
public final class BindingCapabilities {

    /** The binding capabilities that can be checked. */
    public enum BindingCapability {
        /** Binding expressions. */
        BINDING_EXPRESSIONS,
        /** Rounded rectangle shape dimensions. */
        ROUND_RECTANGLE_DIMENSIONS,
        /** Rectangle shape dimensions. */
        RECTANGLE_DIMENSIONS,
        /** Arc shape dimensions. */
        ARC_DIMENSIONS,
        /** Text content. */
        TEXT_CONTENT,
        /** Layout rotation angle. */
        LAYOUT_ROTATION_ANGLE,
        /** Shape stroke color. */
        SHAPE_STROKE_COLOR,
        /** Shape fill color. */
        SHAPE_FILL_COLOR,
        /** Text color. */
        TEXT_COLOR,
        /** PNG frames as contents. */
        PNG_FRAME
    };

    /**
     * Throws IllegalArgumentException if the binding cannot be used for the given binding
     * capability.
     */
    public static <T> void requireSupported(Binding<T> binding,
                                            BindingCapability bindingCapability) {
        // Constant bindings always pass; for dynamic ones the check only fails by exception from
        // isKnownCapability.
        if (!supports(binding, bindingCapability)) {
            throw new IllegalArgumentException(
                    String.format("Device does not support offload binding capability %s",
                            bindingCapability));
        }
    }

    /**
     * Returns true for every listed capability and throws for any other value, so it never returns
     * false.
     */
    public static boolean isKnownCapability(BindingCapability bindingCapability) {
        // Always throw if the capability is invalid.
        switch (bindingCapability) {
            case BINDING_EXPRESSIONS:
            case ROUND_RECTANGLE_DIMENSIONS:
            case RECTANGLE_DIMENSIONS:
            case ARC_DIMENSIONS:
            case TEXT_CONTENT:
            case LAYOUT_ROTATION_ANGLE:
            case SHAPE_STROKE_COLOR:
            case SHAPE_FILL_COLOR:
            case TEXT_COLOR:
            case PNG_FRAME:
                return true;
        }

        // Reached only for a value outside the listed cases; a null argument throws
        // NullPointerException at the switch instead.
        throw new IllegalArgumentException(
                String.format("%s is not a valid BindingCapability", bindingCapability));
    }

    public static <T> boolean supports(Binding<T> binding,
                                       BindingCapability bindingCapability) {
        // The constant test runs first, so a constant binding never triggers the validity check on
        // the capability.
        return binding.isConstant() || isKnownCapability(bindingCapability);
    }

}
