package talvator.UASTool;

import java.util.Objects;

/**
 * Defines an error for task validation
 */
public class TaskValidationError {

    public static class Builder {
        private int index = -1;
        private String message;
        private String details = "";
        private boolean recoverable = false;

        public TaskValidationError build(){
            return new TaskValidationError(index, message, details, recoverable);
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setDetails(String details){
            this.details = details;
            return this;
        }

        public Builder setIndex(int index){
            this.index = index;
            return this;
        }

        public Builder setRecoverable(boolean recoverable){
            this.recoverable = recoverable;
            return this;
        }
    }

    private final int index;
    private final String message;
    private final String details;
    private final boolean recoverable;

    private TaskValidationError(int index, String message, String details, boolean recoverable){
        this.index = index;
        this.message = message;
        this.details = details;
        this.recoverable = recoverable;
    }

    public String getDetails() {
        return details;
    }

    public int getIndex() {
        return index;
    }

    public String getMessage() {
        return message;
    }

    public boolean isRecoverable() {
        return recoverable;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TaskValidationError that = (TaskValidationError) o;
        return index == that.index && Objects.equals(message, that.message);
    }

    @Override
    public int hashCode() {
        return Objects.hash(index, message);
    }

    @Override
    public String toString() {
        return "TaskValidationError{" +
            "index=" + index +
            ", message='" + message + '\'' +
            ", details='" + details + '\'' +
            '}';
    }
}
