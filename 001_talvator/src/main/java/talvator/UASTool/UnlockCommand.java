/*
 * Describes an unlock operation on a target class, built either from the class itself or from a
 * string form whose type is parsed only when needed.
 */
package talvator.UASTool;

class UnlockCommand extends ReflectUtil implements TargetTyped {
   private Class targetType;

   UnlockCommand(Class targetType) {
      super(8, "unlock", targetType);
      this.targetType = targetType;
   }

   UnlockCommand(String stringRep) {
      super(stringRep);
   }

   public Class getTargetType() {
      // When built from a string, the type is extracted at index 3 on first use and then cached;
      // describe does the same before formatting it.
      if (this.targetType == null) {
         this.targetType = this.extractType(3);
      }

      return this.targetType;
   }

   @Override
   protected String describe(SignatureFormatter formatter) {
      if (this.targetType == null) {
         this.targetType = this.extractType(3);
      }

      StringBuffer buffer = (new StringBuffer()).append("unlock");
      buffer.append("(");
      buffer.append(formatter.formatType(this.targetType));
      buffer.append(")");
      return buffer.toString();
   }
}
