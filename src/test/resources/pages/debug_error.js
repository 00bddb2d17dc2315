/* 测试页面：载入时抛出消息含引号、换行与反斜杠的错误 */
Emp.page.create(new Emp.Widget("NativePanel", {layout: "VBox"}, [new Emp.Widget("NativeLabel", {value: "error page"})]));
throw new Error('say "hi"\nsecond line \\ end');
