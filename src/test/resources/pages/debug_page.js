/* 测试页面：显示一行文字，调试服务器上的改动版本替换其中的 VERSION */
Emp.page.create(new Emp.Widget("NativePanel", {layout: "VBox"}, [new Emp.Widget("NativeLabel", {value: "page VERSION"})]));
